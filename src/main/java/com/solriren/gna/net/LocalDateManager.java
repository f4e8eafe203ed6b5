/*
 * Static helpers over app storage (SPUtils). Login state is one JSON string under "userinfo" whose
 * nested "info" object holds the member fields, and each getter parses it again with Gson. The
 * class also writes bitmaps under the GNA folder on external storage, records the avatar path, and
 * caches a goods-list string together with the time it was saved.
 */
package com.solriren.gna.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pattonsoft.utils.SPUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据处理类
 */
public class LocalDateManager {
	/**
	 * 判断是否登录
	 * @param context
	 * @return
	 */
		public static boolean ifLogin(Context context) {
			boolean iflogin = false;
			String info = (String) SPUtils.get(context, "userinfo", "");
			// Any stored non-empty string counts as logged in; its content is not parsed.
			if (info != null && info.length() >= 1) {
				iflogin = true;
			} else {
				iflogin = false;
			}
			return iflogin;
		}
		/**
		 * 获取登录信息
		 * @param context
		 * @return
		 */
		public static String getUserInfo(Context context) {
			String info = (String) SPUtils.get(context, "userinfo", "");
			return info;
		}
		/**
		 * 获取用户ID
		 * @param context
		 * @return
		 */
		public static String getUserID(Context context) {
			String info = (String) SPUtils.get(context, "userinfo", "");
			String userid = "0";
			// "".endsWith(info) is true only when info is empty, so no stored login gives "0".
			if ("".endsWith(info)) {
				userid = "0";
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> map2 = new HashMap<String, Object>();
				Gson gson = new Gson();
				try {
					map = gson.fromJson(info,
							new TypeToken<Map<String, Object>>() {
							}.getType());
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}

				try {

					map2 = (Map<String, Object>) map.get("info");
					// Gson reads numbers as Double: a member_id of 25 arrives as 25.0 and becomes
					// "25". Any failure while parsing or looking up leaves "0".
					double ID=(double) map2.get("member_id");
					int IDD=(int)ID;
					userid=""+IDD;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return userid;
		}
		
		/**
		 * 判断原始密码是否录入正确
		 * @param context
		 * @return
		 */
		public static boolean isPassword(Context context,String oldpassword) {
			String info = (String) SPUtils.get(context, "userinfo", "");
			String member_password ="";
			boolean success =false;
			// An empty login string gives false without any parsing.
			if ("".endsWith(info)) {
				success=false;
			} else {
				member_password = "0";
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> map2 = new HashMap<String, Object>();
				Gson gson = new Gson();
				try {
					map = gson.fromJson(info,
							new TypeToken<Map<String, Object>>() {
							}.getType());
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}

				try {

					map2 = (Map<String, Object>) map.get("info");
					member_password=(String)map2.get("member_password");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				//密码未知
				if (member_password==null) {
					member_password="0";
				}
				// Exact, case-sensitive string comparison against the stored member_password.
				success = member_password.equals(oldpassword);
			}
			
			return success;
		}
		/**
		 * 获取手机号
		 * @param context
		 * @return
		 */
		public static String getUserPhone(Context context) {
			// Unlike getUserID there is no empty-string check, and only Gson syntax errors are
			// caught; exceptions from the map lookups go to the caller.
			String info = (String) SPUtils.get(context, "userinfo", "");
			String member_login ="";
				member_login = "0";
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> map2 = new HashMap<String, Object>();
				Gson gson = new Gson();
				try {
					map = gson.fromJson(info,
							new TypeToken<Map<String, Object>>() {
							}.getType());
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				}

					map2 = (Map<String, Object>) map.get("info");
					member_login=(String)map2.get("member_login");
				
			//手机号未知
			if (member_login==null) {
				member_login="0";
			}
			
			return member_login;
		}
		/**
		 * 保存头像
		 * @param context
		 */
		public static void saveIconPath(Context context,Bitmap bm) {
			

			// Files go into a GNA folder at the root of external storage.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/GNA/";
			String pic_name = "icon.jpg";
			File mediaFile = new File(path, pic_name);
			mediaFile.mkdirs();
			if (mediaFile.exists()){
				mediaFile.delete();
			}
			try (FileOutputStream fos = new FileOutputStream(mediaFile)) {
				// Written as PNG, where Android ignores the quality argument.
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				Log.i("TEST", "已经保存到:" + path + pic_name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The path is recorded whether or not the write succeeded.
			SPUtils.put(context, "icon", path + pic_name);
			
		}
		
		/**
		 * 保存图片
		 * @param context
		 * @return
		 */
		public static String savePicPath(Context context,Bitmap bm) {
			

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/GNA/";
			// A millisecond timestamp gives each saved picture its own PIC<millis>.png name.
			String timeStamp="" + System.currentTimeMillis();
			String pic_name = "PIC"+timeStamp+".png";
			File mediaFile = new File(path, pic_name);
			mediaFile.mkdirs();
			if (mediaFile.exists()){
				mediaFile.delete();
			}
			try (FileOutputStream fos = new FileOutputStream(mediaFile)) {
				bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
				fos.flush();
				fos.close();
				Log.i("TEST", "已经保存到:" + path + pic_name);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Returns the path even when writing failed.
			return path + pic_name;
			
		}
		
		
		/**
		 * 获取头像本地路径
		 * @param context
		 * @return
		 */
		public static String getIconPath(Context context) {
			// Gives the string "icon" when no avatar path has been saved.
			String info = (String) SPUtils.get(context, "icon", "icon");
			info = (String) SPUtils.get(context, "icon", "icon");
			return info;
		}
		/**
		 * 获取头像网络路径
		 * @param context
		 * @return
		 */
		
		public static String getIconNetPath(Context context){
			String info = (String) SPUtils.get(context, "userinfo", "");
			String net_path = "";
			// Prefixes the stored member_photo with MyURL: "upload/a.png" becomes MyURL +
			// "upload/a.png"; a missing photo appends the text "null".
			String path =URLManager.MyURL;
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> map2 = new HashMap<String, Object>();
					Gson gson = new Gson();
					try {
						map = gson.fromJson(info,
								new TypeToken<Map<String, Object>>() {
								}.getType());
					} catch (JsonSyntaxException e1) {
						e1.printStackTrace();
					}

					map2 = (Map<String, Object>) map.get("info");
					net_path=(String)map2.get("member_photo");
				net_path=path+net_path;
				
					
				
			return net_path;
		
		}
		
		/**
		 * 保存产品数据
		 * @param context
		 */
			public static void saveGoodsList(Context context,String data) {
				SPUtils.put(context, "goodsList", data);
				// Stores the save time in milliseconds next to the data, for getGoodsListSaveTime.
				SPUtils.put(context, "savetime", System.currentTimeMillis());
			}
			
			/**
			 * 删除产品数据
			 * @param context
			 */
				public static void deleteGoodsList(Context context) {
					SPUtils.remove(context, "goodsList");
					SPUtils.remove(context, "savetime");
				}
			
				/**
				 * 获取产品数据存储时间
				 * @param context
				 * @return
				 */
				public static long getGoodsListSaveTime(Context context) {
					// With nothing saved this returns the current time, so a missing cache looks
					// as if it had just been saved.
					long SaveTime=(long) SPUtils.get(context, "savetime", System.currentTimeMillis());
					return SaveTime;
				}
				/**
				 * 获取产品数据
				 * @param context
				 * @return
				 */
			
				public static String getGoodsList(Context context) {
					// Returns "" when no goods list has been cached.
					String GoodsData = (String) SPUtils.get(context, "goodsList", "");
					return GoodsData;
				}
		
}
