/*
 * Lets the user edit an existing purchase request identified by the "m_id" intent extra, from
 * loading it to saving the edits. onCreate finds the views, sizes six square image slots, starts
 * an async fetch of the record and attaches click handlers. When the fetch succeeds, initMassage
 * fills the text fields and records each server image path in m_picN_old. Tapping a slot opens a
 * camera/gallery popup, and onActivityResult crops the chosen picture and stores its saved local
 * path in pathN. On confirm, the required fields are checked and UpdataRelese posts the text
 * fields, any new image files and every m_picN_old value.
 */
package com.solriren.gna.ccommunity;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.net.LocalDateManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pattonsoft.utils.DensityUtils;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.OkHttpClientManager.Param;
import com.pattonsoft.utils.OkHttpClientManager.ResultCallback;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.LoadDialog;
import com.pattonsoft.utils.views.Photoget;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 求购信息 编辑
 *
 */
public class Activity_UpdataPurchase extends Activity implements View.OnClickListener {
	/**
	 * ll_1 is the anchor for the photo popup, and ll_title gets its top padding in onCreate.
	 */
	private LinearLayout ll_1,ll_title;
	private EditText ed_pp, ed_area, ed_people, ed_tel, ed_spic, ed_info,ed_goodsname,ed_goodsnum,ed_goodsprice;
	private Button btn_sure;
	private ImageView im_back, im_1, im_2, im_3, im_4, im_5, im_6;
	/**
	 * Each request code encodes its slot in the leading digit (slot N uses N0001 for camera, N0002
	 * for gallery and N0003 for crop), so all eighteen values are distinct. onActivityResult can
	 * route a result to the right slot from the code alone.
	 */
	private static final int REQUEST_GALLERY1 = 10002;
	private static final int REQUEST_GALLERY2 = 20002;
	private static final int REQUEST_GALLERY3 = 30002;
	private static final int REQUEST_GALLERY4 = 40002;
	private static final int REQUEST_GALLERY5 = 50002;
	private static final int REQUEST_GALLERY6 = 60002;
	private static final int REQUEST_TAKEPHOTO1 = 10001;
	private static final int REQUEST_TAKEPHOTO2 =  20001;
	private static final int REQUEST_TAKEPHOTO3 =  30001;
	private static final int REQUEST_TAKEPHOTO4 =  40001;
	private static final int REQUEST_TAKEPHOTO5 =  50001;
	private static final int REQUEST_TAKEPHOTO6 =  60001;
	private static final int REQUEST_CUT1 =  10003;
	private static final int REQUEST_CUT2 =  20003;
	private static final int REQUEST_CUT3 =  30003;
	private static final int REQUEST_CUT4 =  40003;
	private static final int REQUEST_CUT5 =  50003;
	private static final int REQUEST_CUT6 =  60003;
	/**
	 * Filled from the edit fields, trimmed, only when the confirm button is pressed, and then read
	 * by UpdataRelese as request parameters.
	 */
	private String m_address, m_brand, m_size, m_price,
	m_describe, m_pic, m_contact_name, m_mobile,member_id,m_num,m_name;
	/**
	 * Server-relative image paths with backslashes turned into slashes, set by initMassage. A slot
	 * that had no image on load keeps "", and every value is sent on save whether or not the slot
	 * was replaced.
	 */
	private String m_pic6_old = "",m_pic5_old = "",m_pic4_old = "",m_pic3_old = "",m_pic2_old = "",m_pic1_old = "";
	/**
	 * Local file paths of newly cropped images per slot, set in onActivityResult. A non-empty
	 * value makes UpdataRelese upload that file under the matching "m_picN" name, and re-picking a
	 * slot overwrites the earlier path.
	 */
	private  String path1 = "",path2 = "",path3 = "",path4 = "",path5 = "",path6 = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Registers this activity in the application's shared activities list.
		app.activities.add(this);

		setContentView(R.layout.activity_purchaserelease);
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		int top=MyWindowUtil.getTop(this);
		// The top of the title bar is padded by the value from MyWindowUtil.getTop so the title
		// content sits below that offset.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		findViews();
		// init starts the network fetch, but the response arrives asynchronously, so listeners are
		// attached before the fields are filled.
		init();
		listeners();
	}


	/**
	 * 初始化
	 * 
	 * 
	 */
	private void findViews() {
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_1 = (ImageView) findViewById(R.id.im_1);
		im_2 = (ImageView) findViewById(R.id.im_2);
		im_3 = (ImageView) findViewById(R.id.im_3);
		im_4 = (ImageView) findViewById(R.id.im_4);
		im_5= (ImageView) findViewById(R.id.im_5);
		im_6 = (ImageView) findViewById(R.id.im_6);
		ed_goodsname = (EditText) findViewById(R.id.ed_goodsname);
		ed_area = (EditText) findViewById(R.id.ed_area);
		ed_pp = (EditText) findViewById(R.id.ed_pp);
		ed_tel= (EditText) findViewById(R.id.ed_tel);
		ed_people = (EditText) findViewById(R.id.ed_people);
		ed_spic = (EditText) findViewById(R.id.ed_spic);
		ed_goodsnum= (EditText) findViewById(R.id.ed_goodsnum);
		ed_goodsprice= (EditText) findViewById(R.id.ed_goodsprice);
		ed_info= (EditText) findViewById(R.id.ed_info);
		btn_sure= (Button) findViewById(R.id.btn_sure);
		// The layout is shared with the release screen, so the button label is replaced to read as
		// an edit-and-save action.
		btn_sure.setText("确认修改保存");
	}
	private void init() {
		member_id=LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams p1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams p2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams p3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams p4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams p5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams p6 = im_6.getLayoutParams();
		// Each slot is a square of one third of the window width minus 10dp. For example, a width
		// of 1080 px gives i = 360, and if dp2px returns 30 px the side is 330 px.
		int i=MyWindowUtil.getWidth(this)/3;
		p1.width =i-DensityUtils.dp2px(this, 10);
		p2.width =i-DensityUtils.dp2px(this, 10);
		p3.width =i-DensityUtils.dp2px(this, 10);
		p4.width =i-DensityUtils.dp2px(this, 10);
		p5.width =i-DensityUtils.dp2px(this, 10);
		p6.width =i-DensityUtils.dp2px(this, 10);
		p1.height = i-DensityUtils.dp2px(this, 10);
		p2.height =i-DensityUtils.dp2px(this, 10);
		p3.height = i-DensityUtils.dp2px(this, 10);
		p4.height =i-DensityUtils.dp2px(this, 10);
		p5.height = i-DensityUtils.dp2px(this, 10);	
		p6.height = i-DensityUtils.dp2px(this, 10);	
		im_1.setLayoutParams(p1);
		im_2.setLayoutParams(p2);
		im_3.setLayoutParams(p3);
		im_4.setLayoutParams(p4);
		im_5.setLayoutParams(p5);
		im_6.setLayoutParams(p6);
		// Must follow member_id and the view lookups, because the response callback fills these
		// views.
		getPurchaseInfo();
	}
	/**
	 * 填充View数据
	 * 
	 * 
	 */
	void initMassage(Map<String, Object> map) {
		// Each image value is used only if it is non-null, not the literal text "null", and
		// non-empty (slot 1 needs at least two characters). The path is stored as the old path and
		// loaded from URLManager.MyURL plus the path.
		try{
			String m_pic1=(String) map.get("m_pic1");
			if(m_pic1!=null&&!"null".equals(m_pic1)&&m_pic1.length()>1){
				m_pic1=m_pic1.replace("\\", "/");
				m_pic1_old=m_pic1;
				imageLoader.displayImage(URLManager.MyURL + m_pic1, im_1);}
			String m_pic2=(String) map.get("m_pic2");
			if(m_pic2!=null&&!"null".equals(m_pic2)&&m_pic2.length()>0){
				m_pic2=m_pic2.replace("\\", "/");
				m_pic2_old=m_pic2;
				imageLoader.displayImage(URLManager.MyURL + m_pic2, im_2);}
			String m_pic3=(String) map.get("m_pic3");
			if(m_pic3!=null&&!"null".equals(m_pic3)&&m_pic3.length()>0){
				m_pic3=m_pic3.replace("\\", "/");
				m_pic3_old=m_pic3;
				imageLoader.displayImage(URLManager.MyURL + m_pic3, im_3);}
			String m_pic4=(String) map.get("m_pic4");
			if(m_pic4!=null&&!"null".equals(m_pic4)&&m_pic4.length()>0){
				m_pic4=m_pic4.replace("\\", "/");
				m_pic4_old=m_pic4;
				imageLoader.displayImage(URLManager.MyURL + m_pic4, im_4);}
			String m_pic5=(String) map.get("m_pic5");
			if(m_pic5!=null&&!"null".equals(m_pic5)&&m_pic5.length()>0){
				m_pic5=m_pic5.replace("\\", "/");
				m_pic5_old=m_pic5;
				imageLoader.displayImage(URLManager.MyURL + m_pic5, im_5);}
			String m_pic6=(String) map.get("m_pic6");
			if(m_pic6!=null&&!"null".equals(m_pic6)&&m_pic6.length()>0){
				m_pic6=m_pic6.replace("\\", "/");
				m_pic6_old=m_pic6;
				imageLoader.displayImage(URLManager.MyURL + m_pic6, im_6);}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Every field has its own try block, so a missing key or wrong type leaves only that field
		// blank. If map itself is null, each block throws and is caught, and nothing is filled.
		try{
			String m_name= (String) map.get("m_name");
			ed_goodsname.setText(m_name);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ed_area.setText((String) map.get("m_address"));
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ed_pp.setText((String) map.get("m_brand"));
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Gson turns untyped JSON numbers into Double, which is why the value is cast to
			// double before narrowing.
			double a = (double) map.get("m_price");
			float m_price = (float) a;
			int b = (int) a;
			// An integer part of exactly 88888888 shows the text 面议 instead of a number. Otherwise
			// the float form is shown, so 12.5 shows "12.5" and 30 shows "30.0".
			if(b==88888888){
				ed_goodsprice.setText("面议");
			}else{
				ed_goodsprice.setText(m_price+"");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ed_spic.setText((String) map.get("m_size"));
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The Double is narrowed to int, so a count of 5.0 is shown as "5" and any fractional
			// part is dropped.
			int m_num = (int) (double) map.get("m_num");
			ed_goodsnum.setText(m_num+"");
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			ed_info.setText((String) map.get("m_describe"));
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ed_people.setText((String) map.get("m_contact_name"));
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			ed_tel.setText((String) map.get("m_mobile"));
		}catch(Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * 监听事件
	 * 
	 */
	private void listeners() {
		im_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		im_1.setOnClickListener(this);
		im_2.setOnClickListener(this);
		im_3.setOnClickListener(this);
		im_4.setOnClickListener(this);
		im_5.setOnClickListener(this);
		im_6.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Slot taps pass that slot's camera and gallery codes to getPhoto, so later results can be
		// traced back to the right ImageView.
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_1:
			getPhoto(REQUEST_TAKEPHOTO1,REQUEST_GALLERY1);
			break;
		case R.id.im_2:
			getPhoto(REQUEST_TAKEPHOTO2,REQUEST_GALLERY2);
			break;
		case R.id.im_3:
			getPhoto(REQUEST_TAKEPHOTO3,REQUEST_GALLERY3);
			break;
		case R.id.im_4:
			getPhoto(REQUEST_TAKEPHOTO4,REQUEST_GALLERY4);
			break;
		case R.id.im_5:
			getPhoto(REQUEST_TAKEPHOTO5,REQUEST_GALLERY5);
			break;
		case R.id.im_6:
			getPhoto(REQUEST_TAKEPHOTO6,REQUEST_GALLERY6);
			break;
		case R.id.btn_sure:
			try{
				m_name=ed_goodsname.getText().toString().trim();
				m_describe=ed_info.getText().toString().trim();
				m_address=ed_area.getText().toString().trim();
				m_brand=ed_pp.getText().toString().trim();
				m_num=ed_goodsnum.getText().toString().trim();
				m_price=ed_goodsprice.getText().toString().trim();
				m_size=ed_spic.getText().toString().trim();
				m_contact_name=ed_people.getText().toString().trim();
				m_mobile=ed_tel.getText().toString().trim();
				// Fields are checked in form order, and only the first empty one is reported. The
				// brand field (ed_pp) is not required and may be sent empty. Submission happens
				// only when all eight required fields are non-empty after trimming.
				if(m_name.length()<1){
					Mytoast.show(this, "请输入商品名称");
				}else if(m_address.length()<1){
					Mytoast.show(this, "请输入产地");
				}
				else if(m_size.length()<1){
					Mytoast.show(this, "请输入产品规格");
				}
				else if(m_num.length()<1){
					Mytoast.show(this, "请输入求购数量");
				}
				else if(m_price.length()<1){
					Mytoast.show(this, "请输入我的报价");
				}else if(m_describe.length()<1){
					Mytoast.show(this, "请输入描述内容");
				}else if(m_contact_name.length()<1){
					Mytoast.show(this, "请输入联系人姓名");
				}else if(m_mobile.length()<1){
					Mytoast.show(this, "请输入联系电话");
				}else{
					UpdataRelese();
				}}catch(Exception e){
					e.printStackTrace();
				}
			break;
		}
	}


	/**
	 * Shows a full-screen popup, anchored at the bottom of ll_1, with camera, gallery and cancel
	 * buttons. The chosen action starts the picker with the given request code and dismisses the
	 * popup.
	 */
	void getPhoto(final int takePhotoRequest,final int galleryRequest){
		final PopupWindow pop = new PopupWindow(this);
		final View view = this.getLayoutInflater().inflate(
				R.layout.my_pop, null);
		final Button btn_tack_photo = (Button) view.findViewById(R.id.btn_tack_photos);
		final Button btn_select_photo = (Button) view.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);

		btn_tack_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataPurchase.this, takePhotoRequest);
				pop.dismiss();

			}
		});

		btn_select_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Photoget.getphoto(Activity_UpdataPurchase.this, galleryRequest);
				pop.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// 设置PopupWindow的View
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		// Being focusable and outside-touchable lets the popup take input and close on an outside
		// tap.
		pop.setFocusable(true);// 设置PopupWindow可获得焦点
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);// 设置popuwindow的样式
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));// 设置PopupWindow弹出窗体的背景
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each slot follows two steps: the camera or gallery result starts a 300-size crop with
		// that slot's CUT code, and the crop result is saved to a local file. For example, gallery
		// code 30002 crops with 30003, which then sets path3 and im_3.
		switch (requestCode) {
		case REQUEST_TAKEPHOTO1:
		{
			// The camera writes to the shared Photoget.myfile, and cropping starts only if that
			// file exists.
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT1);
			}

		}
		break;
		case REQUEST_GALLERY1:
		{
			// Gallery results with no intent data start no crop, and the slot keeps its current
			// image.
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT1);
			}
		}
		break;
		case REQUEST_CUT1:
			if (data != null) {
				Bundle extras = data.getExtras();
				// The cropped bitmap comes back in the "data" extra. It is saved through
				// LocalDateManager.savePicPath, and the returned path marks the slot for upload.
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(this, photo);
					im_1.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO2:
		{
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT2);
			}

		}
		break;
		case REQUEST_GALLERY2:
		{
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT2);
			}
		}
		break;
		case REQUEST_CUT2:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path2 = LocalDateManager.savePicPath(this, photo);
					im_2.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO3:
		{
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT3);
			}

		}
		break;
		case REQUEST_GALLERY3:
		{
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT3);
			}
		}
		break;
		case REQUEST_CUT3:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path3 =LocalDateManager.savePicPath(this, photo);
					im_3.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4:
		{
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT4);
			}

		}
		break;
		case REQUEST_GALLERY4:
		{
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT4);
			}
		}
		break;
		case REQUEST_CUT4:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(this, photo);
					im_4.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO5:
		{
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT5);
			}

		}
		break;
		case REQUEST_GALLERY5:
		{
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT5);
			}
		}
		break;
		case REQUEST_CUT5:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path5 =LocalDateManager.savePicPath(this, photo);
					im_5.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO6:
		{
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT6);
			}

		}
		break;
		case REQUEST_GALLERY6:
		{
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT6);
			}
		}
		break;
		case REQUEST_CUT6:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path6 =LocalDateManager.savePicPath(this, photo);
					im_6.setImageBitmap(photo);
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 网络请求
	 * 
	 */

	void UpdataRelese() {
		// With no network only a toast is shown, and neither the loading dialog nor a request is
		// started.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {

			// Only slots with a new local path are collected, in slot order. For example, if only
			// slots 2 and 5 were re-picked, files holds path2 and path5 and name holds "m_pic2"
			// and "m_pic5".
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			if(path1.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path1);
				m1.put("pathname", "m_pic1");
				list.add(m1);
			}if(path2.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path2);
				m1.put("pathname", "m_pic2");
				list.add(m1);
			}if(path3.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path3);
				m1.put("pathname", "m_pic3");
				list.add(m1);
			}if(path4.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path4);
				m1.put("pathname", "m_pic4");

				list.add(m1);
			}if(path5.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path5);
				m1.put("pathname", "m_pic5");
				list.add(m1);
			}if(path6.length()>0){
				Map<String, String> m1 = new HashMap<String,String>();
				m1.put("path", path6);
				m1.put("pathname", "m_pic6");
				list.add(m1);
			}
			// files and name are parallel arrays, so index i of one always belongs to index i of
			// the other.
			File[] files=new File[list.size()];
			String[] name=new String[list.size()];
			for(int i=0;i<list.size();i++){
				files[i]=new File(list.get(i).get("path"));
				name[i]=list.get(i).get("pathname");
			}
			try{
				// The loading dialog is stopped in both callbacks and in the IOException handler,
				// so every exit path closes it.
				LoadDialog.start(this);
				OkHttpClientManager manager = OkHttpClientManager.getInstance();
				manager._postAsyn(URLManager.UpdatePurchase, new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_UpdataPurchase.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);
						// A flag of 1 closes the screen after saving and 0 reports a failed save.
						// The -1 case falls through to default, which only breaks.
						switch (manager.getFlag()) {
						case 0:
							Mytoast.show(Activity_UpdataPurchase.this, "保存失败");
							break;
						case 1:
							Mytoast.show(Activity_UpdataPurchase.this,
									"保存成功");
							finish();
							break;
						case -1:
							Mytoast.show(Activity_UpdataPurchase.this, "网络不给力");
						default:
							break;
						}
					}

				}, files,name, 

				new Param("m_id",getIntent().getStringExtra("m_id")),
				new Param("member_id",member_id),
				new Param("m_size",m_size),
				new Param("m_num",m_num),
				new Param("m_price",m_price),
				new Param("m_describe",m_describe),
				new Param("m_address",m_address),
				new Param("m_name",m_name),
				new Param("m_mobile",m_mobile),
				new Param("m_contact_name",m_contact_name),
				new Param("m_brand",m_brand+""),
				new Param("m_pic6_old",m_pic6_old),
				new Param("m_pic5_old",m_pic5_old),
				new Param("m_pic4_old",m_pic4_old),
				new Param("m_pic3_old",m_pic3_old),
				new Param("m_pic2_old",m_pic2_old),
				new Param("m_pic1_old",m_pic1_old));

			}catch(IOException e){
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataPurchase.this, "网络长时间未响应");
			}}
	}
	/**
	 * 网络请求
	 * 
	 */

	void getPurchaseInfo() {
		// Fetches the record by the intent's "m_id" and passes the nested "map" object to
		// initMassage.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			try{
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.Purchaseinfo,
						new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_UpdataPurchase.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);
						switch (manager.getFlag()) {
						case 0:
							Mytoast.show(Activity_UpdataPurchase.this, "网络不给力");
							break;
						case 1:
							// The response data is parsed by Gson into a generic map whose "map"
							// entry holds the record. If parsing fails, map1 stays an empty
							// HashMap, so get returns null and initMassage fills nothing.
							String strdata = manager.getData().toString();
							Map<String, Object> map1 = new HashMap<String, Object>();
							Map<String, Object> map = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								map1 = gson
										.fromJson(
												strdata,
												new TypeToken<Map<String, Object>>() {
												}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							try {
								map=(Map<String, Object>) map1.get("map");
								initMassage(map);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// A -1 flag shows the same message as 0 and then falls through to default.
						case -1:
							Mytoast.show(Activity_UpdataPurchase.this, "网络不给力");
						default:
							break;
						}
					}

				},new Param("m_id",getIntent().getStringExtra("m_id")));
			}catch(Exception e){
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
}
