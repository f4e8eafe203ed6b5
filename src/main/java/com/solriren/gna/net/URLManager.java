/*
 * Holds every server endpoint as a full URL string. Each constant is built from MyURL when the
 * class loads, so a later change to the gn.url property has no effect. The groups below give one
 * fetch-one, list, create, delete and update URL per release category, and the SMS URL is the only
 * one that does not derive from MyURL.
 */
package com.solriren.gna.net;

public class URLManager {
	//后台地址取自系统属性 gn.url, 未设置时用原地址
	public static final String MyURL=System.getProperty("gn.url", "http://203.0.113.10:8080/gn/");
	/**
	 * Picture base URLs are the same as the API base.
	 */
	public static final String MyPicURL=MyURL;
	public static final String MyPicURL2 = MyPicURL;
	
	/**
	 * Home, login, register, menu and product endpoints follow, each MyURL plus a fixed path.
	 */
	public static final String HomeAD=MyURL+"homeApi/getADList.shtml";
	public static final String MapURL=MyURL+"releaseApi/detail2.shtml";
	public static final String Login=MyURL+"memberApi/login.shtml";
	public static final String Register=MyURL+"memberApi/register.shtml";
	public static final String ForgetPassword=MyURL+"memberApi/forgetPassword.shtml";
	public static final String mobileMenu=MyURL+"menuApi/mobileMenu.shtml";
	public static final String Navigation=MyURL+"navigation/navigation.shtml";
	public static final String ProductList=MyURL+"productApi/mobileProductList.shtml";
	public static final String SKUList=MyURL+"productApi/mobileSKUList.shtml";
	/**
	 * The city list screen posts to this endpoint with cmd=productClass.
	 */
	public static final String City=MyURL+"city/mobileCityList.shtml";
	public static final String ProductInfo=MyURL+"productApi/getProductInfo.shtml";
	/**
	 * Comes from its own property, gn.sms, and does not derive from MyURL.
	 */
	public static final String SMS=System.getProperty("gn.sms", "http://messaging.example/api/sms.php");
	public static final String ReleaseNum=MyURL+"releaseApi/getMyReleaseListCount.shtml";
	/**
	 * Count and list of the current member's own releases.
	 */
	public static final String MyReleaseList=MyURL+"releaseApi/getMyReleaseList.shtml";
	
	
	
	//发布详细信息接口
	public static final String DirectSupplyInfo=MyURL+"releaseApi/getOneDirectSupplyList.shtml";
	/**
	 * Fetch-one endpoints exist for eight categories.
	 */
	public static final String FactoryInfo=MyURL+"releaseApi/getOneFactoryList.shtml";
	public static final String DeviceInfo=MyURL+"releaseApi/getOneDeviceList.shtml";
	public static final String LogisticsInfo=MyURL+"releaseApi/getOneLogisticsList.shtml";
	public static final String PackingInfo=MyURL+"releaseApi/getOnePackingList.shtml";
	public static final String Purchaseinfo=MyURL+"releaseApi/getOnePurchaseList.shtml";
	public static final String StorageInfo=MyURL+"releaseApi/getOneStorageList.shtml";
	public static final String Supplyinfo=MyURL+"releaseApi/getOneSupplyList.shtml";
	
	//列表接口
	public static final String DirectSupplyList=MyURL+"releaseApi/getDirectSupplyList.shtml";
	public static final String FactoryList=MyURL+"releaseApi/getFactoryList.shtml";
	public static final String DeviceList=MyURL+"releaseApi/getDeviceList.shtml";
	public static final String LogisticsList=MyURL+"releaseApi/getLogisticsList.shtml";
	public static final String PackingList=MyURL+"releaseApi/getPackingList.shtml";
	public static final String PurchaseList=MyURL+"releaseApi/getPurchaseList.shtml";
	public static final String StorageList=MyURL+"releaseApi/getStorageList.shtml";
	public static final String SupplyList=MyURL+"releaseApi/getSupplyList.shtml";
	
	//发布接口
		public static final String RelaseDirectSupply=MyURL+"releaseApi/createDirectSupply.shtml";
		public static final String RelaseFactory=MyURL+"releaseApi/createFactory.shtml";
		public static final String RelaseDevice=MyURL+"releaseApi/createDevice.shtml";
		public static final String RelaseLogistics=MyURL+"releaseApi/createLogistics.shtml";
		public static final String RelasePacking=MyURL+"releaseApi/createPacking.shtml";
		public static final String RelasePurchase=MyURL+"releaseApi/createPurchase.shtml";
		public static final String RelaseStorage=MyURL+"releaseApi/createStorage.shtml";
		public static final String RelaseSupply=MyURL+"releaseApi/createSupply.shtml";
	//删除接口
	public static final String DeleteDirectSupply=MyURL+"releaseApi/deleteDirectSupply.shtml";
	public static final String DeleteFactory=MyURL+"releaseApi/deleteFactory.shtml";
	public static final String DeleteLogistics=MyURL+"releaseApi/deleteLogistics.shtml";
	public static final String DeletePacking=MyURL+"releaseApi/deletePacking.shtml";
	public static final String DeletePurchase=MyURL+"releaseApi/deletePurchase.shtml";
	public static final String DeleteStorage=MyURL+"releaseApi/deleteStorage.shtml";
	public static final String DeleteSupply=MyURL+"releaseApi/deleteSupply.shtml";
	//修改接口
	public static final String UpdateDirectSupply=MyURL+"releaseApi/updateDirectSupply.shtml";
	public static final String UpdateFactory=MyURL+"releaseApi/updateFactory.shtml";
	public static final String UpdateLogistics=MyURL+"releaseApi/updateLogistics.shtml";
	public static final String UpdatePacking=MyURL+"releaseApi/updatePacking.shtml";
	public static final String UpdatePurchase=MyURL+"releaseApi/updatePurchase.shtml";
	public static final String UpdateStorage=MyURL+"releaseApi/updateStorage.shtml";
	public static final String UpdateSupply=MyURL+"releaseApi/updateSupply.shtml";
			
			

	
}
