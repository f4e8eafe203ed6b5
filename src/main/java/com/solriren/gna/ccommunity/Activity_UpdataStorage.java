/*
 * Loads one record, chosen by the "m_id" intent extra, into an edit form, and posts the edited
 * record back. onCreate binds the views, sizes six square image slots and starts getStorageInfo,
 * whose callback passes the server's "map" object to initMassage to fill the text fields, the
 * radio buttons and the image slots. Tapping a slot opens a camera or gallery chooser, and
 * onActivityResult routes the result through a crop step that saves the bitmap locally into that
 * slot's pathN field. On submit, onClick validates the text and UpdataRelese uploads only the
 * slots that were changed, together with every m_picN_old path remembered from the load.
 */
package com.solriren.gna.ccommunity;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
 * One onClick method handles the back icon, the submit button and all six image slots, so new
 * clickable views need a case there and a registration in listeners.
 */
public class Activity_UpdataStorage extends Activity implements OnClickListener{
	private LinearLayout ll_title;
	private EditText ed_name;
	private EditText ed_address;
	private EditText ed_tel;
	private EditText ed_info;
	/**
	 * Value sent as m_type; rb_1 maps to 2 and rb_2 to 1, both when loading and when submitting,
	 * so the default 2 matches rb_1.
	 */
	int m_type = 2;
	private RadioButton rb_1,rb_2;
	private ImageView im_back, im_1, im_2, im_3,im_4,im_5,im_6;
	private Button btn_sure;
	private String m_mobile;
	private String m_describe;
	private String m_name;
	private String m_address;
	private String member_id;
	/**
	 * Server-relative image paths taken from the loaded record, with backslashes turned into
	 * slashes; a slot stays "" if the server gave no usable value, and all six are sent unchanged
	 * on submit.
	 */
	private String m_pic6_old = "";
	private String m_pic5_old = "";
	private String m_pic4_old = "";
	private String m_pic3_old = "";
	private String m_pic2_old = "";
	private String m_pic1_old = "";
	/**
	 * Local file of the latest cropped bitmap for each slot; "" means the slot was not replaced,
	 * and UpdataRelese then uploads no file for it.
	 */
	private String path1 = "";
	private String path2 = "";
	private String path3 = "";
	private String path4 = "";
	private String path5 = "";
	private String path6 = "";
	private String pathImage;
	private RadioGroup rg_1;
	private LinearLayout ll_1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片请求标识
	private final static int REQUEST_TAKEPHOTO1 = 10001; // 拍照
	/**
	 * Each slot owns a block of three codes, N0001 camera, N0002 gallery and N0003 crop, so
	 * onActivityResult can tell both the slot and the step from requestCode alone.
	 */
	private final static int REQUEST_GALLERY1 = 10002; // 图库
	private final static int REQUEST_CUT1 = 10003; // 裁剪图片

	private final static int REQUEST_TAKEPHOTO2 = 20001; // 拍照
	private final static int REQUEST_GALLERY2 = 20002; // 图库
	private final static int REQUEST_CUT2 = 20003; // 裁剪图片

	private final static int REQUEST_TAKEPHOTO3 = 30001; // 拍照
	private final static int REQUEST_GALLERY3 = 30002; // 图库
	private final static int REQUEST_CUT3 = 30003; // 裁剪图片
	
	private final static int REQUEST_TAKEPHOTO4 = 40001; // 拍照
	private final static int REQUEST_GALLERY4 = 40002; // 图库
	private final static int REQUEST_CUT4 = 40003; // 裁剪图片
	
	private final static int REQUEST_TAKEPHOTO5 = 50001; // 拍照
	private final static int REQUEST_GALLERY5 = 50002; // 图库
	private final static int REQUEST_CUT5 = 50003; // 裁剪图片
	
	private final static int REQUEST_TAKEPHOTO6 = 60001; // 拍照
	private final static int REQUEST_GALLERY6 = 60002; // 图库
	private final static int REQUEST_CUT6 = 60003; // 裁剪图片
	/**
	 * On message 0, reads the icon path from LocalDateManager and shows that local file in im_1
	 * only; messages with any other what value are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String iconPath = LocalDateManager
						.getIconPath(Activity_UpdataStorage.this);
				pathImage = iconPath;
				imageLoader.displayImage("file://" + pathImage, im_1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Adds this activity to the application's shared activity list.
		app.activities.add(this);
		setContentView(R.layout.activity_storagerelease);
		ll_title = ((LinearLayout) findViewById(R.id.ll_title));
		int top = MyWindowUtil.getTop(this);
		// Pads the top of the title bar by the amount MyWindowUtil.getTop returns for this
		// activity.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// findViews must run first, because init reads the image views' layout params and
		// listeners attaches handlers to the same fields.
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_1 = (ImageView) findViewById(R.id.im_1);
		im_2 = (ImageView) findViewById(R.id.im_2);
		im_3 = (ImageView) findViewById(R.id.im_3);
		im_4 = (ImageView) findViewById(R.id.im_4);
		im_5 = (ImageView) findViewById(R.id.im_5);
		im_6 = (ImageView) findViewById(R.id.im_6);
		rg_1 = (RadioGroup) findViewById(R.id.rg_1);
		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_info = (EditText) findViewById(R.id.ed_info);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	private void init() {
		member_id = LocalDateManager.getUserID(this);
		LayoutParams params1 = im_1.getLayoutParams();
		LayoutParams params2 = im_2.getLayoutParams();
		LayoutParams params3 = im_3.getLayoutParams();
		LayoutParams params4 = im_4.getLayoutParams();
		LayoutParams params5 = im_5.getLayoutParams();
		LayoutParams params6 = im_6.getLayoutParams();
		// Splits the screen into three columns and takes 10dp from each, so the slots are square;
		// for a 1080 px wide screen at density 3, width is 360 and each slot is 360 - 30 = 330 px
		// on both sides.
		int width = MyWindowUtil.getWidth(this) / 3;
		params1.width = width - DensityUtils.dp2px(this, 10);
		params2.width = width - DensityUtils.dp2px(this, 10);
		params3.width = width - DensityUtils.dp2px(this, 10);
		params4.width = width - DensityUtils.dp2px(this, 10);
		params5.width = width - DensityUtils.dp2px(this, 10);
		params6.width = width - DensityUtils.dp2px(this, 10);
		params1.height = width - DensityUtils.dp2px(this, 10);
		params2.height = width - DensityUtils.dp2px(this, 10);
		params3.height = width - DensityUtils.dp2px(this, 10);
		params4.height = width - DensityUtils.dp2px(this, 10);
		params5.height = width - DensityUtils.dp2px(this, 10);
		params6.height = width - DensityUtils.dp2px(this, 10);
		im_1.setLayoutParams(params1);
		im_2.setLayoutParams(params2);
		im_3.setLayoutParams(params3);
		im_4.setLayoutParams(params4);
		im_5.setLayoutParams(params5);
		im_6.setLayoutParams(params6);
		// The fetch is asynchronous, so the form fields and m_picN_old values are filled only
		// after the response arrives.
		getStorageInfo();
	}
	/**
	 * 得到信息之后给各个参数赋值
	 */
	@SuppressWarnings("unused")
	void initMassage(Map<String, Object> map){
		// Each block below has its own try, so a wrongly typed or missing value skips only that
		// part instead of stopping the others; a null map ends up filling nothing, because every
		// map.get throws inside a try.
		try{
			String m_pic1 = (String) map.get("m_pic1");
			// A slot is shown only if the value is non-null, not the literal text "null" and long
			// enough; slot 1 needs more than one character, while slots 2 to 6 accept one.
			if (m_pic1 != null&&!"null".equals(m_pic1)&&m_pic1.length()>1) {
				// Slashes are normalised before the value is stored as the old path and before it
				// is appended to URLManager.MyURL for loading.
				m_pic1 = m_pic1.replace("\\", "/");
				m_pic1_old = m_pic1;
				imageLoader.displayImage(URLManager.MyURL + m_pic1, im_1);
			}
	    	String m_pic2 = (String) map.get("m_pic2");
			if (m_pic2 != null&&!"null".equals(m_pic2)&&m_pic2.length()>0) {
				m_pic2 = m_pic2.replace("\\", "/");
				m_pic2_old = m_pic2;
				imageLoader.displayImage(URLManager.MyURL + m_pic2, im_2);
			}
			String m_pic3 = (String) map.get("m_pic3");
			if (m_pic3 != null&&!"null".equals(m_pic3)&&m_pic3.length()>0) {
				m_pic3 = m_pic3.replace("\\", "/");
				m_pic3_old = m_pic3;
				imageLoader.displayImage(URLManager.MyURL + m_pic3, im_3);
			}
			//4,5,6
			String m_pic4 = (String) map.get("m_pic4");
			if (m_pic4 != null&&!"null".equals(m_pic4)&&m_pic4.length()>0) {
				m_pic4 = m_pic4.replace("\\", "/");
				m_pic4_old = m_pic4;
				imageLoader.displayImage(URLManager.MyURL + m_pic4, im_4);
			}
			String m_pic5 = (String) map.get("m_pic5");
			if (m_pic5 != null&&!"null".equals(m_pic5)&&m_pic5.length()>0) {
				m_pic5 = m_pic5.replace("\\", "/");
				m_pic5_old = m_pic5;
				imageLoader.displayImage(URLManager.MyURL + m_pic5, im_5);
			}
			String m_pic6 = (String) map.get("m_pic6");
			if (m_pic6 != null&&!"null".equals(m_pic6)&&m_pic6.length()>0) {
				m_pic6 = m_pic6.replace("\\", "/");
				m_pic6_old = m_pic6;
				imageLoader.displayImage(URLManager.MyURL + m_pic6, im_6);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			// This local shadows the m_name field, so only the EditText is set here; the field is
			// filled from the EditText on submit.
			String m_name = (String) map.get("m_name");
			ed_name.setText(m_name);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Also a local that shadows the m_mobile field, for the same reason.
		String m_mobile = null;
		try {
			m_mobile = (String) map.get("m_mobile");
			ed_tel.setText(m_mobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_location = (String) map.get("m_address");
			ed_address.setText(m_location);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_outline = (String) map.get("m_describe");
			ed_info.setText(m_outline);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gson turns JSON numbers in an untyped map into Double, so the value is unboxed to
			// double and then cast to int; for 1.0 this gives 1 and checks rb_2. A missing key
			// unboxes null, throws, and leaves both radio buttons as they were.
			int m_type = (int) (double) (Double) (map.get("m_type"));
			switch (m_type) {
			case 1:
				rb_2.setChecked(true);
				break;
			case 2:
				rb_1.setChecked(true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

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
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_1:
			getPhoto(REQUEST_TAKEPHOTO1, REQUEST_GALLERY1);
			break;
		case R.id.im_2:
			getPhoto(REQUEST_TAKEPHOTO2, REQUEST_GALLERY2);
			break;
		case R.id.im_3:
			getPhoto(REQUEST_TAKEPHOTO3, REQUEST_GALLERY3);
			break;
		case R.id.im_4:
			getPhoto(REQUEST_TAKEPHOTO4, REQUEST_GALLERY4);
			break;
		case R.id.im_5:
			getPhoto(REQUEST_TAKEPHOTO5, REQUEST_GALLERY5);
			break;
		case R.id.im_6:
			getPhoto(REQUEST_TAKEPHOTO6, REQUEST_GALLERY6);
			break;
		// Reads all four fields trimmed, so input of only spaces counts as empty.
		case R.id.btn_sure:
			try {
				m_mobile = ed_tel.getText().toString().trim();
				m_describe = ed_info.getText().toString().trim();
				m_address = ed_address.getText().toString().trim();
				m_name = ed_name.getText().toString().trim();
				// If neither radio button is checked, m_type keeps its previous value, which
				// starts at 2.
				if (rb_1.isChecked()) {
					m_type = 2;
				} else if (rb_2.isChecked()) {
					m_type = 1;
				}
				// The fields are checked in the order name, address, phone, description; only the
				// first empty one is reported, and the upload runs only when all four have text.
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
				} else if (m_address.length() <  1) {
					Mytoast.show(this, "请输入联系地址");
				}else if (m_mobile.length() <  1) {
					Mytoast.show(this, "请输入联系电话");
				}else if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述内容");
				} else {
					UpdataRelese();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Builds a full-screen chooser popup; the slot's two request codes are final so the button
	 * listeners can pass them on, and each button dismisses the popup after acting.
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = ((Button) view.findViewById(R.id.btn_tack_photos));
		Button btn_select_photo = ((Button) view.findViewById(R.id.btn_select_photos));
		Button btn_cancle = ((Button) view.findViewById(R.id.btn_cancle2));
		btn_tack_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataStorage.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataStorage.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// Per PopupWindow, -1 selects the default animation.
		pop.setAnimationStyle(-1);
		// The alpha byte 0x88 makes the full-screen popup dim the form behind it instead of
		// covering it.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// ll_1 is used only as the window anchor; with BOTTOM gravity and match-parent size the
		// popup fills the screen.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is never checked; each slot uses a two-step flow in which the camera or
		// gallery result starts a 300 crop tagged with that slot's crop code, and the crop result
		// fills the slot.
		switch (requestCode) {
		case REQUEST_TAKEPHOTO1:
			// 拍照成功回调
			Uri uri1 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri1, 300, this, REQUEST_CUT1);
			}
			break;
		case REQUEST_GALLERY1:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri2 = data.getData();
				Photoget.startPhotoZoom(uri2, 300, this, REQUEST_CUT1);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT1:
			if (data != null) {
				// The crop returns the bitmap itself in the "data" extra rather than as a file, so
				// it is written to disk here to be uploaded later.
				Bitmap bmp1 = data.getExtras().getParcelable("data");
				if (bmp1 != null) {
					// Picking again for the same slot overwrites path1, so only the latest crop is
					// uploaded; m_pic1_old is left as it was.
					path1 = LocalDateManager.savePicPath(this, bmp1);
					im_1.setImageBitmap(bmp1);
				}
			}
			break;
		case REQUEST_TAKEPHOTO2:
			// 拍照成功回调
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300, this, REQUEST_CUT2);
			}
			break;
		case REQUEST_GALLERY2:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri4 = data.getData();
				Photoget.startPhotoZoom(uri4, 300, this, REQUEST_CUT2);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT2:
			if (data != null) {
				Bitmap bmp2 = data.getExtras().getParcelable("data");
				if (bmp2 != null) {
					path2 = LocalDateManager.savePicPath(this, bmp2);
					im_2.setImageBitmap(bmp2);
				}
			}
			break;
		case REQUEST_TAKEPHOTO3:
			// 拍照成功回调
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300, this, REQUEST_CUT3);
			}
			break;
		case REQUEST_GALLERY3:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri6 = data.getData();
				Photoget.startPhotoZoom(uri6, 300, this, REQUEST_CUT3);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT3:
			if (data != null) {
				Bitmap bmp3 = data.getExtras().getParcelable("data");
				if (bmp3 != null) {
					path3 = LocalDateManager.savePicPath(this, bmp3);
					im_3.setImageBitmap(bmp3);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4:
			// 拍照成功回调
			Uri uri7 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri7, 300, this, REQUEST_CUT4);
			}
			break;
		case REQUEST_GALLERY4:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri8 = data.getData();
				Photoget.startPhotoZoom(uri8, 300, this, REQUEST_CUT4);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT4:
			if (data != null) {
				Bitmap bmp4 = data.getExtras().getParcelable("data");
				if (bmp4 != null) {
					path4 = LocalDateManager.savePicPath(this, bmp4);
					im_4.setImageBitmap(bmp4);
				}
			}
			break;
		//5和6
		case REQUEST_TAKEPHOTO5:
			// 拍照成功回调
			Uri uri9 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri9, 300, this, REQUEST_CUT5);
			}
			break;
		case REQUEST_GALLERY5:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri10 = data.getData();
				Photoget.startPhotoZoom(uri10, 300, this, REQUEST_CUT5);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT5:
			if (data != null) {
				Bitmap bmp5 = data.getExtras().getParcelable("data");
				if (bmp5 != null) {
					path5 = LocalDateManager.savePicPath(this, bmp5);
					im_5.setImageBitmap(bmp5);
				}
			}
			break;
		case REQUEST_TAKEPHOTO6:
			// 拍照成功回调
			Uri uri11 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri11, 300, this, REQUEST_CUT6);
			}
			break;
		case REQUEST_GALLERY6:
			// 从图库获取图片返回回调
			if (data != null) {
				Uri uri12 = data.getData();
				Photoget.startPhotoZoom(uri12, 300, this, REQUEST_CUT6);
			}
			break;
		// 裁剪图片结果
		case REQUEST_CUT6:
			if (data != null) {
				Bitmap bmp6 = data.getExtras().getParcelable("data");
				if (bmp6 != null) {
					path6 = LocalDateManager.savePicPath(this, bmp6);
					im_6.setImageBitmap(bmp6);
				}
			}
			break;

		}
	}
	  /* 发布网络请求 */
     void UpdataRelese() {
		// Without a network, only a toast is shown and nothing is sent, so the dialog is never
		// started.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			List<Map<String, String>> pathlist = new ArrayList<Map<String, String>>();
			// 创建Map集合
			// 将 path，pathname存入集合
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				pathlist.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				pathlist.add(map);
			}

			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				pathlist.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				pathlist.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				pathlist.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				pathlist.add(map);
			}
			// files and fileKeys are parallel arrays aligned by index; if only slots 2 and 5 were
			// changed, files holds path2 and path5 and fileKeys holds "m_pic2" and "m_pic5".
			File[] files = new File[pathlist.size()];
			String[] fileKeys = new String[pathlist.size()];
			for (int i = 0; i < pathlist.size(); i++) {
				files[i] = new File(pathlist.get(i).get("path"));
				fileKeys[i] = pathlist.get(i).get("pathname");
			}
			try {
				// The loading dialog is started before the call and stopped in both callbacks and
				// in the IOException catch.
				LoadDialog.start(Activity_UpdataStorage.this);
				OkHttpClientManager manager = OkHttpClientManager.getInstance();
				// Sends the chosen files under their slot keys plus the form fields as parameters;
				// all six m_picN_old values are sent even for replaced slots, and m_id is read
				// again from the intent.
				manager._postAsyn(URLManager.UpdateStorage, 
			// 调用文件为多文件时的方法
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataStorage.this,
										"网络长时间未响应");
							}
							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager manager = new ResultManager(
										response);
								int flag = manager.getFlag();
								// Flag -1 and 0 only show a toast and keep the form open for
								// another try; 1 shows success and closes the activity; any other
								// flag does nothing, though the dialog is already stopped.
								switch (flag) {
								case -1:
									Mytoast.show(Activity_UpdataStorage.this,
											"网络不给力");
									break;
								case 0:
									Mytoast.show(Activity_UpdataStorage.this,
											"保存失败");
									break;
								case 1:
									Mytoast.show(Activity_UpdataStorage.this,
											"保存成功");
									finish();
									break;
								default:
									break;
								}
							}
						},
						files,
						fileKeys, 
						// 设置对应的请求参数
						new Param("member_id", member_id),
						new Param("m_id", getIntent().getStringExtra("m_id")),
						new Param("m_mobile", m_mobile),
						new Param("m_describe", m_describe),
						new Param("m_address", m_address),
						new Param("m_pic6_old", m_pic6_old),
						new Param("m_pic5_old", m_pic5_old),
						new Param("m_pic4_old", m_pic4_old),
						new Param("m_pic3_old", m_pic3_old),
						new Param("m_pic2_old", m_pic2_old),
						new Param("m_pic1_old", m_pic1_old),
						new Param("m_name", m_name),
						new Param("m_type",  m_type + "")
						);
			} catch (IOException e) {
				// This catch is for the call raising IOException directly; it stops the dialog and
				// shows the same timeout message as onError.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataStorage.this, "网络长时间未响应");
			}
		}
 }
     
 
     
    /**
	 * 请求网络，获取数据
	 */
     void getStorageInfo() {
		// Fetches the record for the "m_id" intent extra and hands its "map" object to
		// initMassage; without a network it only shows a toast and the form stays empty.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			try {
				LoadDialog.start(Activity_UpdataStorage.this);
				// The request carries a single parameter, m_id, read from the intent.
				OkHttpClientManager
						.postAsyn(
								URLManager.StorageInfo,
								new ResultCallback<String>() {
									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_UpdataStorage.this,
												"网络长时间未响应");
									}

									@SuppressWarnings("unchecked")
									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());

										ResultManager manager = new ResultManager(
												response);
										int flag = manager.getFlag();
										switch (flag) {
										case -1:
											Mytoast.show(
													Activity_UpdataStorage.this,
													"网络不给力");
											break;
										// Flag 0 shows the same message as -1, so a failed lookup
										// and a network problem look alike to the user.
										case 0:
											Mytoast.show(
													Activity_UpdataStorage.this,
													"网络不给力");
											break;
										case 1:
											// The response data is parsed as JSON into map1, and
											// its "map" entry holds the record itself.
											String data = manager.getData()
													.toString();
											// Both maps start empty so that a JSON syntax error
											// leaves map1 empty instead of null; then get("map")
											// returns null and initMassage fills nothing.
											Map<String, Object> map2 = new HashMap<>();
											Map<String, Object> map1 = new HashMap<>();
											Gson gson = new Gson();
											try {
												map1 = gson
														.fromJson(
																data,
																new TypeToken<Map<String, Object>>() {
																}.getType());
											} catch (JsonSyntaxException e1) {
												e1.printStackTrace();
											}
											try {
												// An unchecked cast; if "map" is not a JSON object,
												// the ClassCastException is caught just below and
												// the form stays unfilled.
												map2 = (Map<String, Object>) map1
														.get("map");
												initMassage(map2);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								},
								new Param("m_id", getIntent().getStringExtra(
										"m_id")));
			} catch (Exception e) {
				// Any exception from starting the request only stops the dialog, and no message is
				// shown.
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
}
