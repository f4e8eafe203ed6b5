/*
 * Loads an existing record by the "m_id" intent extra, shows it for editing, and saves the changes
 * back to the server. On creation it fetches the record and fills four text fields, a two-button
 * type choice and up to six pictures, keeping each picture's server path. Tapping a picture opens
 * a popup to take or pick a photo; that goes through a crop step, whose bitmap is saved locally
 * and whose path is stored for that slot. Saving checks the text fields, maps the radio choice to
 * a type code, and posts the text, every old picture path and only the newly chosen files in one
 * request. Slot N ties together im_N, pathN, m_picN_old and request codes N0001 to N0003.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
 * 商家信息编辑
 */
public class Activity_UpdataFacyory extends Activity implements OnClickListener {
	/**
	 * User id read from LocalDateManager in init and sent with the save request.
	 */
	private String member_id;
	private LinearLayout ll_1, ll_title;
	private ImageView im_back;// 返回键
	private ImageView im_1;// 图片一
	private ImageView im_2;// 图片二
	private ImageView im_3;// 图片三
	private ImageView im_4;// 图片四
	private ImageView im_5;// 图片五
	private ImageView im_6;// 图片六
	private EditText ed_name;// 联系人姓名
	private EditText ed_address;// 地址
	private EditText ed_info;// 描述内容
	private EditText ed_tel;// 联系电话
	private RadioGroup rg_1;
	private RadioButton rb_1;
	private RadioButton rb_2;
	private Button btn_sure;
	/**
	 * Type code sent on save; it starts at 2 and is reset from the radio buttons on each save, so
	 * it keeps its last value when neither button is checked.
	 */
	private int m_type = 2;// 帖子类型
	/**
	 * Trimmed form values, set only when the save button is pressed and then read by UpdataRelese.
	 */
	private String m_name, m_describe, m_address, m_mobile;
	/**
	 * Server paths of the pictures already stored, set by initMassage. A slot stays "" when the
	 * record has no usable picture there. All six are sent back on every save, whether or not a
	 * new file replaces them.
	 */
	private String m_pic6_old = "";// 未修改的旧图片地址
	private String m_pic5_old = "";
	private String m_pic4_old = "";
	private String m_pic3_old = "";
	private String m_pic2_old = "";
	private String m_pic1_old = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Order matters: findViews must bind the views before init sizes them and starts the fetch,
	 * and listeners then attaches click handlers to those same views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Registers this screen in the application's activities collection.
		app.activities.add(this);
		this.setContentView(R.layout.activity_factoryrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(Activity_UpdataFacyory.this);
		// The title bar is pushed down by the amount MyWindowUtil.getTop returns for this
		// activity.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		this.findViews();
		this.init();
		this.listeners();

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
		// Overrides the layout's button label with the save-changes text.
		btn_sure.setText("确认修改保存");
	}

	/**
	 * Sizes the six picture views as squares, three to a row, then starts loading the existing
	 * record.
	 */
	private void init() {
		member_id = LocalDateManager.getUserID(Activity_UpdataFacyory.this);
		ViewGroup.LayoutParams lp1 = im_1
				.getLayoutParams();
		ViewGroup.LayoutParams lp2 = im_2
				.getLayoutParams();
		ViewGroup.LayoutParams lp3 = im_3
				.getLayoutParams();
		ViewGroup.LayoutParams lp4 = im_4
				.getLayoutParams();
		ViewGroup.LayoutParams lp5 = im_5
				.getLayoutParams();
		ViewGroup.LayoutParams lp6 = im_6
				.getLayoutParams();
		// Integer division of the screen width by three, minus what dp2px returns for 10. Example:
		// a 1080 px screen gives 360, and if dp2px returns 30, each picture is 330 by 330.
		int screenwidth = MyWindowUtil.getWidth(Activity_UpdataFacyory.this) / 3;
		// 获取屏幕宽度之后除以三，让每行三张图片平分屏幕宽度
		lp1.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp2.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp3.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp4.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp5.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp6.width = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp1.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp2.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp3.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp4.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp5.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		lp6.height = screenwidth - DensityUtils.dp2px(
				Activity_UpdataFacyory.this, 10);
		im_1.setLayoutParams(lp1);
		im_2.setLayoutParams(lp2);
		im_3.setLayoutParams(lp3);
		im_4.setLayoutParams(lp4);
		im_5.setLayoutParams(lp5);
		im_6.setLayoutParams(lp6);
		// The fetch runs asynchronously, so initMassage fills the views later, after they have
		// been sized.
		getFactoryInfo();// 获取已有数据

	}

	/**
	 * Fills the form from the record map. Each picture found is shown from URLManager.MyURL plus
	 * its relative path, and that path is kept as the slot's old value.
	 */
	void initMassage(Map<String, Object> map) {
		try {
			String m_pic1 = (String) map.get("m_pic1");
			// Skips a slot whose value is missing, the literal text "null" or too short; that view
			// keeps its layout image and m_pic1_old stays "".
			if (m_pic1 != null && !"null".equals(m_pic1) && m_pic1.length() > 1) {
				// Backslashes become forward slashes before the path is used in a URL and stored,
				// so the normalised form is what gets sent back on save.
				m_pic1 = m_pic1.replace("\\", "/");
				m_pic1_old = m_pic1;
				imageLoader.displayImage(URLManager.MyURL + m_pic1, im_1);
			}
			String m_pic2 = (String) map.get("m_pic2");
			if (m_pic2 != null && !"null".equals(m_pic2) && m_pic2.length() > 0) {
				m_pic2 = m_pic2.replace("\\", "/");
				m_pic2_old = m_pic2;
				imageLoader.displayImage(URLManager.MyURL + m_pic2, im_2);
			}
			String m_pic3 = (String) map.get("m_pic3");
			if (m_pic3 != null && !"null".equals(m_pic3) && m_pic3.length() > 0) {
				m_pic3 = m_pic3.replace("\\", "/");
				m_pic3_old = m_pic3;
				imageLoader.displayImage(URLManager.MyURL + m_pic3, im_3);
			}
			String m_pic4 = (String) map.get("m_pic4");
			if (m_pic4 != null && !"null".equals(m_pic4) && m_pic4.length() > 0) {
				m_pic4 = m_pic4.replace("\\", "/");
				m_pic4_old = m_pic4;
				imageLoader.displayImage(URLManager.MyURL + m_pic4, im_4);
			}
			String m_pic5 = (String) map.get("m_pic5");
			if (m_pic5 != null && !"null".equals(m_pic5) && m_pic5.length() > 0) {
				m_pic5 = m_pic5.replace("\\", "/");
				m_pic5_old = m_pic5;
				imageLoader.displayImage(URLManager.MyURL + m_pic5, im_5);
			}
			String m_pic6 = (String) map.get("m_pic6");
			if (m_pic6 != null && !"null".equals(m_pic6) && m_pic6.length() > 0) {
				m_pic6 = m_pic6.replace("\\", "/");
				m_pic6_old = m_pic6;
				imageLoader.displayImage(URLManager.MyURL + m_pic6, im_6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each text field has its own try, so a bad or missing value in one field does not stop
		// the rest from being filled.
		try {
			String m_name = (String) map.get("m_name");
			ed_name.setText(m_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_mobile = (String) map.get("m_mobile");
			ed_tel.setText(m_mobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_address = (String) map.get("m_address");
			ed_address.setText(m_address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_describe = (String) map.get("m_describe");
			ed_info.setText(m_describe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gson turns JSON numbers in an Object map into Double, hence the unbox to double and
			// cast to int; 2.0 becomes 2.
			int m_type = (int) (double) (Double) map.get("m_type");
			switch (m_type) {
			// The code is inverted against the button numbers: type 1 checks rb_2 and type 2
			// checks rb_1. Any other value leaves both buttons as they are.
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

	/**
	 * One handler, this activity's onClick, serves the back button, the save button and all six
	 * pictures.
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
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_1:
			// Each slot passes its own camera and gallery codes, so onActivityResult can route the
			// result to the right slot.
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
		case R.id.btn_sure:
			try {
				m_mobile = ed_tel.getText().toString().trim();
				m_describe = ed_info.getText().toString().trim();
				m_address = ed_address.getText().toString().trim();
				m_name = ed_name.getText().toString().trim();
				// The same inverted mapping as in initMassage: rb_1 sends 2 and rb_2 sends 1.
				if (rb_1.isChecked()) {
					m_type = 2;
				} else {
					if (rb_2.isChecked()) {
						m_type = 1;
					}
				}
				// Checks run in the order name, address, phone, description. The first empty one
				// shows its toast and returns, so only one message appears per press.
				if (m_name.length() < 1) {
					Mytoast.show(Activity_UpdataFacyory.this, "请输入联系人姓名");
					return;
				}
				if (m_address.length() < 1) {
					Mytoast.show(Activity_UpdataFacyory.this, "请输入联系地址");
					return;
				}
				if (m_mobile.length() < 1) {
					Mytoast.show(Activity_UpdataFacyory.this, "请输入联系电话");
					return;
				}
				if (m_describe.length() < 1) {
					Mytoast.show(Activity_UpdataFacyory.this, "请输入描述内容");
					return;
				}
				// Reached only when all four fields are non-empty after trimming.
				this.UpdataRelese();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a full-screen popup with take-photo, choose-photo and cancel buttons. The two request
	 * codes are captured by the listeners and passed to Photoget, so the result comes back tagged
	 * with the slot that opened the popup.
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {

		final PopupWindow pop = new PopupWindow(Activity_UpdataFacyory.this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);

		Button btn_tack_photo = (Button) view
				.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);

		btn_tack_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataFacyory.this,
						takePhotoRequest);
				// Every button dismisses the popup after acting, so a second tap needs a fresh
				// popup.
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataFacyory.this, galleryRequest);
				pop.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true); // 设置pop可点击
		pop.setOutsideTouchable(true); // 设置点击屏幕其它地方弹出框消失
		pop.setAnimationStyle(-1);
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// Anchored to ll_1 at the bottom of the window; with MATCH_PARENT size it covers the whole
		// screen.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Request-code scheme: the ten-thousands digit is the slot (1 to 6) and the last digit is the
	 * step: 1 camera, 2 gallery, 3 crop. So 40003 is the crop result for picture four.
	 */
	private static final int REQUEST_TAKEPHOTO1 = 10001;// 相机
	private static final int REQUEST_GALLERY1 = 10002;// 相册
	private static final int REQUEST_CUT1 = 10003;// 剪切
	private static final int REQUEST_TAKEPHOTO2 = 20001;// 相机
	private static final int REQUEST_GALLERY2 = 20002;// 相册
	private static final int REQUEST_CUT2 = 20003;// 剪切
	private static final int REQUEST_TAKEPHOTO3 = 30001;// 相机
	private static final int REQUEST_GALLERY3 = 30002;// 相册
	private static final int REQUEST_CUT3 = 30003;// 剪切
	private static final int REQUEST_TAKEPHOTO4 = 40001;// 相机
	private static final int REQUEST_GALLERY4 = 40002;// 相册
	private static final int REQUEST_CUT4 = 40003;// 剪切
	private static final int REQUEST_TAKEPHOTO5 = 50001;// 相机
	private static final int REQUEST_GALLERY5 = 50002;// 相册
	private static final int REQUEST_CUT5 = 50003;// 剪切
	private static final int REQUEST_TAKEPHOTO6 = 60001;// 相机
	private static final int REQUEST_GALLERY6 = 60002;// 相册
	private static final int REQUEST_CUT6 = 60003;// 剪切
	/**
	 * Local file paths of newly cropped pictures. A non-empty value marks that slot as changed,
	 * and only those slots are uploaded.
	 */
	private String path1 = "";
	private String path2 = "";
	private String path3 = "";
	private String path4 = "";
	private String path5 = "";
	private String path6 = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {

		case REQUEST_TAKEPHOTO1:// 拍照
			// The camera writes to the static Photoget.myfile, and the crop starts only if that
			// file exists, so a cancelled capture with no file does nothing.
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT1);// Crop
			}
			break;
		case REQUEST_GALLERY1:// 相册
			// A cancelled gallery pick can return a null intent, which skips the crop.
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT1);// Crop
			}
			break;

		case REQUEST_CUT1:// 剪切

			if (intent != null) {
				// The cropped bitmap arrives as the "data" extra. It is written to local storage,
				// and the returned path marks slot one for upload.
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path1 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_1.setImageBitmap(bm);
				}
			}
			break;
		// Slots two to six repeat slot one's three steps with their own codes, path fields and
		// views.
		case REQUEST_TAKEPHOTO2:// 拍照
			Uri uri2 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri2, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT2);// Crop
			}
			break;
		case REQUEST_GALLERY2:// 相册
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT2);// Crop
			}
			break;

		case REQUEST_CUT2:// 剪切

			if (intent != null) {
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path2 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_2.setImageBitmap(bm);
				}
			}
			break;
		case REQUEST_TAKEPHOTO3:// 拍照
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT3);// Crop
			}
			break;
		case REQUEST_GALLERY3:// 相册
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT3);// Crop
			}
			break;

		case REQUEST_CUT3:// 剪切

			if (intent != null) {
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path3 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_3.setImageBitmap(bm);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4:// 拍照
			Uri uri4 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri4, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT4);// Crop
			}
			break;
		case REQUEST_GALLERY4:// 相册
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT4);// Crop
			}
			break;

		case REQUEST_CUT4:// 剪切

			if (intent != null) {
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path4 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_4.setImageBitmap(bm);
				}
			}
			break;
		case REQUEST_TAKEPHOTO5:// 拍照
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT5);// Crop
			}
			break;
		case REQUEST_GALLERY5:// 相册
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT5);// Crop
			}
			break;

		case REQUEST_CUT5:// 剪切

			if (intent != null) {
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path5 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_5.setImageBitmap(bm);
				}
			}
			break;
		case REQUEST_TAKEPHOTO6:// 拍照
			Uri uri6 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri6, 300, Activity_UpdataFacyory.this,
						REQUEST_CUT6);// Crop
			}
			break;
		case REQUEST_GALLERY6:// 相册
			if (intent != null) {
				Photoget.startPhotoZoom(intent.getData(), 300,
						Activity_UpdataFacyory.this, REQUEST_CUT6);// Crop
			}
			break;

		case REQUEST_CUT6:// 剪切

			if (intent != null) {
				Bitmap bm = intent.getExtras().getParcelable("data");
				if (bm != null) {
					path6 = LocalDateManager.savePicPath(
							Activity_UpdataFacyory.this, bm);
					im_6.setImageBitmap(bm);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传发布信息 提交服务器
	 */
	void UpdataRelese() {

		// Offline, only a toast is shown and nothing is sent; the entered values stay in the form.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_UpdataFacyory.this, "无网络连接");

		} else {

			// Collects only the changed slots, pairing each local file path with the server
			// parameter name of its slot.
			List<Map<String, String>> listpathpirs = new ArrayList<Map<String, String>>();// 需要传输的图片地址合集
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");// 服务器参数
				listpathpirs.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");// 服务器参数
				listpathpirs.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");// 服务器参数
				listpathpirs.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");// 服务器参数
				listpathpirs.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");// 服务器参数
				listpathpirs.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");// 服务器参数
				listpathpirs.add(map);
			}

			// Files and keys are parallel arrays in slot order. Example: if only slots 2 and 5
			// changed, files holds path2 and path5, and fileKeys holds "m_pic2" and "m_pic5". With
			// no changes both arrays are empty.
			File[] files = new File[listpathpirs.size()];// 上传文件地址数组
			String[] fileKeys = new String[listpathpirs.size()];// 上传文件参数形式数组
			for (int i = 0; i < listpathpirs.size(); i++) {
				File file = new File(listpathpirs.get(i).get("path"));
				files[i] = file;
				fileKeys[i] = listpathpirs.get(i).get("pathname");
			}

			try {
				// The loading dialog opened here is closed in both callbacks and in the
				// IOException handler.
				LoadDialog.start(Activity_UpdataFacyory.this);
				OkHttpClientManager mOkHttpClientManager = OkHttpClientManager
						.getInstance();
				// Sends the user id, the record's m_id from the intent, the text fields, all six
				// old paths and the type code as a string, plus the new files. The server receives
				// both the old path and the new file for a replaced slot.
				mOkHttpClientManager._postAsyn(URLManager.UpdateFactory,
						new ResultCallback<String>() {

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());

								ResultManager rm = new ResultManager(response);
								// Flag 1 confirms and closes the screen, 0 reports a failed save,
								// and -1 reports a network problem. Any other flag shows nothing.
								switch (rm.getFlag()) {
								case 1:
									Mytoast.show(Activity_UpdataFacyory.this,
											"保存成功");
									finish();
									break;
								case 0:
									Mytoast.show(Activity_UpdataFacyory.this,
											"保存失败");
									break;
								case -1:
									Mytoast.show(Activity_UpdataFacyory.this,
											"网络不给力");
									break;

								default:
									break;
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								// Transport errors close the dialog and show the timeout message;
								// the form stays open for another try.
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataFacyory.this,
										"网络长时间未响应");
							}
						}, files, fileKeys, new Param("member_id", member_id),
						new Param("m_id", getIntent().getStringExtra("m_id")),
						new Param("m_mobile", m_mobile), new Param(
								"m_describe", m_describe), new Param(
								"m_address", m_address), new Param(
								"m_pic6_old", m_pic6_old), new Param(
								"m_pic5_old", m_pic5_old), 
								new Param("m_pic4_old", m_pic4_old),
								new Param("m_pic3_old", m_pic3_old),
								new Param("m_pic2_old", m_pic2_old),
								new Param("m_pic1_old", m_pic1_old),
								new Param("m_name", m_name),
								new Param("m_type", m_type + ""));

			} catch (IOException e) {
				// The start of the request can throw IOException. The dialog is closed here, since
				// no callback would run.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataFacyory.this, "网络长时间未响应");
			}
		}
	}

	/**
	 * 获取工厂信息
	 */
	void getFactoryInfo() {

		// Without a network the form stays empty, and nothing retries the load later.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_UpdataFacyory.this, "无网络连接");

		} else {

			try {
				LoadDialog.start(Activity_UpdataFacyory.this);
				// Asks for the record whose id came in the "m_id" intent extra, the same id sent
				// again on save.
				OkHttpClientManager.postAsyn(URLManager.FactoryInfo,
						new ResultCallback<String>() {

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());

								ResultManager rm = new ResultManager(response);
								switch (rm.getFlag()) {
								case 1:
									// The response data is parsed as a JSON object, and its inner
									// "map" object holds the record's fields.
									String mapStr = rm.getData().toString();
									Map<String, Object> map = new HashMap<String, Object>();
									Map<String, Object> map1 = new HashMap<String, Object>();
									Gson gson = new Gson();
									try {
										map1 = gson
												.fromJson(
														mapStr,
														new TypeToken<Map<String, Object>>() {
														}.getType());
									} catch (JsonSyntaxException e) {
										// On a syntax error map1 stays an empty map, so the lookup
										// below yields null. initMassage(null) then fails inside
										// each of its own try blocks, and nothing is filled.
										e.printStackTrace();
									}
									try {
										map = (Map<String, Object>) map1
												.get("map");
										initMassage(map);
									} catch (Exception e) {
										e.printStackTrace();
									}

									break;
								// Flags 0 and -1 show the same message; neither fills the form.
								case 0:
									Mytoast.show(Activity_UpdataFacyory.this,
											"网络不给力");
									break;
								case -1:
									Mytoast.show(Activity_UpdataFacyory.this,
											"网络不给力");
									break;

								default:
									break;
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataFacyory.this,
										"网络长时间未响应");
							}
						}, new Param("m_id", getIntent()
								.getStringExtra("m_id")));
			} catch (Exception e) {
				// Any exception while starting the request closes the dialog without a toast.
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
}
