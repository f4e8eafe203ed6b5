/*
 * Edits an existing packing listing whose id arrives as the "m_id" intent extra. onCreate binds
 * the views, sizes six square image slots and fetches the current record, which initMassage copies
 * into the text fields, the type radio buttons and the slot images, keeping each server picture
 * path as m_picN_old. Tapping a slot opens a camera/gallery popup, and onActivityResult sends the
 * chosen picture through a crop step whose bitmap is saved locally into pathN. The save button
 * checks the text fields, then UpdataRelese uploads only the replaced pictures together with the
 * edited fields and all six old paths.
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

public class Activity_UpdataPacking extends Activity implements View.OnClickListener {

	private EditText ed_name, ed_compnayname, ed_address, ed_tel, ed_info;
	private ImageView im_back, im_1, im_2, im_3, im_4, im_5, im_6;
	private RadioGroup rg_1;
	private RadioButton rb_1, rb_2;
	private Button btn_sure;
	private LinearLayout ll_1, ll_title;
	/**
	 * Type code sent to the server: 2 when rb_1 is checked, 1 when rb_2 is. It keeps its last
	 * value when neither button is checked.
	 */
	int m_type = 2;
	/**
	 * Server-relative picture paths from the loaded record, one per slot. A slot stays "" when the
	 * record has no usable path, and all six are sent back on save.
	 */
	private String m_pic6_old = "", m_pic5_old = "", m_pic4_old = "",
			m_pic3_old = "", m_pic2_old = "", m_pic1_old = "";
	/**
	 * Local files of cropped pictures the user picked in this session. A non-empty value marks
	 * that slot for upload.
	 */
	private String path1 = "", path2 = "", path3 = "", path4 = "", path5 = "",
			path6 = "";
	/**
	 * Values read from the form when save is tapped, then sent by UpdataRelese.
	 */
	private String member_id, m_name, m_company_name, m_address, m_mobile,
			m_describe;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Puts this activity in the application's shared activity list, then pushes the title bar
		// down by the value from MyWindowUtil.getTop.
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_packingrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// Order matters: init and listeners both use the view fields that findViews assigns.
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
		ed_compnayname = (EditText) findViewById(R.id.ed_compnayname);
		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_info = (EditText) findViewById(R.id.ed_info);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText("确认修改保存");
	}

	private void init() {
		member_id = LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams params1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams params2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams params3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams params4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams params5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams params6 = im_6.getLayoutParams();
		// Each slot is a square a third of the screen width minus 10dp. For example, a 1080px-wide
		// screen where 10dp is 30px gives 360 - 30 = 330px per side.
		int w = MyWindowUtil.getWidth(this) / (3);
		params1.width = w
				- DensityUtils.dp2px(this, 10.0F);
		params2.width = w
				- DensityUtils.dp2px(this, 10.0F);
		params3.width = w
				- DensityUtils.dp2px(this, 10.0F);
		params4.width = w
				- DensityUtils.dp2px(this, 10.0F);
		params5.width = w
				- DensityUtils.dp2px(this, 10.0F);
		params6.width = w
				- DensityUtils.dp2px(this, 10.0F);

		params1.height = w
				- DensityUtils.dp2px(this, 10.0F);
		params2.height = w
				- DensityUtils.dp2px(this, 10.0F);
		params3.height = w
				- DensityUtils.dp2px(this, 10.0F);
		params4.height = w
				- DensityUtils.dp2px(this, 10.0F);
		params5.height = w
				- DensityUtils.dp2px(this, 10.0F);
		params6.height = w
				- DensityUtils.dp2px(this, 10.0F);
		im_1.setLayoutParams(params1);
		im_2.setLayoutParams(params2);
		im_3.setLayoutParams(params3);
		im_4.setLayoutParams(params4);
		im_5.setLayoutParams(params5);
		im_6.setLayoutParams(params6);

		// Starts the async fetch only after the slots are sized, so loaded images go into views
		// with their final dimensions.
		getPackingInfo();
	}

	/*
	 * 初始化数据
	 */
	void initMassage(Map<String, Object> map) {
		try {
			String pic;
			pic = (String) map.get("m_pic1");
			// Each slot needs a non-null value that is not the literal text "null". Backslashes
			// become forward slashes before the path is joined to URLManager.MyURL, so "up\a.jpg"
			// loads as MyURL + "up/a.jpg".
			if (pic != null && !"null".equals(pic) && pic.length() > 1) {
				pic = pic.replace("\\", "/");
				m_pic1_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_1);
			}
			pic = (String) map.get("m_pic2");
			if (pic != null && !"null".equals(pic) && pic.length() > 0) {
				pic = pic.replace("\\", "/");
				m_pic2_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_2);
			}
			pic = (String) map.get("m_pic3");
			if (pic != null && !"null".equals(pic) && pic.length() > 0) {
				pic = pic.replace("\\", "/");
				m_pic3_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_3);
			}
			pic = (String) map.get("m_pic4");
			if (pic != null && !"null".equals(pic) && pic.length() > 0) {
				pic = pic.replace("\\", "/");
				m_pic4_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_4);
			}
			pic = (String) map.get("m_pic5");
			if (pic != null && !"null".equals(pic) && pic.length() > 0) {
				pic = pic.replace("\\", "/");
				m_pic5_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_5);
			}
			pic = (String) map.get("m_pic6");
			if (pic != null && !"null".equals(pic) && pic.length() > 0) {
				pic = pic.replace("\\", "/");
				m_pic6_old = pic;
				imageLoader.displayImage(URLManager.MyURL + pic, im_6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each field has its own try, so a missing or non-string value only leaves that one field
		// empty.
		try {
			ed_name.setText((String) map.get("m_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String tel = (String) map.get("m_mobile");
			ed_tel.setText(tel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_address.setText((String) map.get("m_address"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_compnayname.setText((String) map.get("m_company_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_info.setText((String) map.get("m_describe"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gson gives untyped JSON numbers as Double, so the value is unboxed to double and
			// then truncated: 1.0 checks rb_2 and 2.0 checks rb_1. A missing value throws on
			// unboxing and is caught, leaving the radio buttons as they were.
			double typeValue = (double) map.get("m_type");
			int type = (int) typeValue;
			switch (type) {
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
			this.finish();
			break;
		case R.id.im_1:
			// Each slot passes its own pair of request codes, so onActivityResult knows which slot
			// a returned picture belongs to.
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
				m_company_name = ed_compnayname.getText().toString().trim();
				// Reads the radio state again on every save, so the type sent always matches what
				// is on screen.
				if (rb_1.isChecked()) {
					m_type = 2;
				} else if (rb_2.isChecked()) {
					m_type = 1;
				}
				// Checks in the order name, address, phone, company, description. The first empty
				// field (after trimming) shows a prompt and stops the save.
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
					return;
				}
				if (m_address.length() < 1) {
					Mytoast.show(this, "请输入联系地址");
					return;
				}
				if (m_mobile.length() < 1) {
					Mytoast.show(this, "请输入联系电话");
					return;
				}
				if (m_company_name.length() < 1) {
					Mytoast.show(this, "请输入公司名称");
					return;
				}
				if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述内容");
					return;
				}
				UpdataRelese();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	/*
	 * 
	 * 添加照片方法
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view
				.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle2 = (Button) view.findViewById(R.id.btn_cancle2);
		btn_tack_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataPacking.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataPacking.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		// The 0x88000000 background is semi-transparent black, which dims the screen behind the
		// buttons. With focusable and outside-touchable set, a tap outside the buttons closes the
		// popup.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Request codes follow slot × 10000 + step, where step 1 is camera, 2 is gallery and 3 is
	 * crop. For example, slot 3 gallery is 30002 and its crop result returns as 30003.
	 */
	final static private int REQUEST_TAKEPHOTO1 = 10001;
	final static private int REQUEST_TAKEPHOTO2 = 20001;
	final static private int REQUEST_TAKEPHOTO3 = 30001;
	final static private int REQUEST_TAKEPHOTO4 = 40001;
	final static private int REQUEST_TAKEPHOTO5 = 50001;
	final static private int REQUEST_TAKEPHOTO6 = 60001;
	final static private int REQUEST_GALLERY1 = 10002;
	final static private int REQUEST_GALLERY2 = 20002;
	final static private int REQUEST_GALLERY3 = 30002;
	final static private int REQUEST_GALLERY4 = 40002;
	final static private int REQUEST_GALLERY5 = 50002;
	final static private int REQUEST_GALLERY6 = 60002;
	final static private int REQUEST_CUT1 = 10003;
	final static private int REQUEST_CUT2 = 20003;
	final static private int REQUEST_CUT3 = 30003;
	final static private int REQUEST_CUT4 = 40003;
	final static private int REQUEST_CUT5 = 50003;
	final static private int REQUEST_CUT6 = 60003;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_TAKEPHOTO1:// 拍照1处理返回的值
			// The camera writes to the shared Photoget.myfile, and cropping starts only when that
			// file exists. The crop request is set to 300 and returns under the matching
			// REQUEST_CUTn code.
			Uri uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT1);
			}
			break;

		case REQUEST_GALLERY1:// 从相册1处理返回的值
			// A gallery result sends the selected picture's Uri to the same crop step. A null
			// intent is ignored.
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT1);
			}
			break;

		case REQUEST_CUT1:// 1裁剪处理返回的值
			// The cropped bitmap comes back in the "data" extra. It is saved to a local file whose
			// path becomes path1 for upload, and it is shown in the slot at once without
			// reloading.
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(this, photo);
					im_1.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO2:// 拍照2处理返回的值
			Uri uri2 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri2, 300, this, REQUEST_CUT2);
			}
			break;

		case REQUEST_GALLERY2:// 从相册2处理返回的值
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT2);
			}
			break;

		case REQUEST_CUT2:// 2裁剪处理返回的值
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {

					path2 = LocalDateManager.savePicPath(this, photo);
					im_2.setImageBitmap(photo);

				}
			}
			break;

		case REQUEST_TAKEPHOTO3:// 拍照3处理返回的值
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri3, 300, this, REQUEST_CUT3);
			}
			break;

		case REQUEST_GALLERY3:// 从相册3处理返回的值
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT3);
			}
			break;

		case REQUEST_CUT3:// 3裁剪处理返回的值
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(this, photo);
					im_3.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4:// 拍照4处理返回的值
			Uri uri4 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri4, 300, this, REQUEST_CUT4);
			}
			break;

		case REQUEST_GALLERY4:// 从相册4处理返回的值
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT4);
			}
			break;

		case REQUEST_CUT4:// 4裁剪处理返回的值
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(this, photo);
					im_4.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO5:// 拍照5处理返回的值
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri5, 300, this, REQUEST_CUT5);
			}
			break;

		case REQUEST_GALLERY5:// 从相册5处理返回的值
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT5);
			}
			break;

		case REQUEST_CUT5:// 5裁剪处理返回的值
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(this, photo);
					im_5.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO6:// 拍照6处理返回的值
			Uri uri6 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {

				Photoget.startPhotoZoom(uri6, 300, this, REQUEST_CUT6);
			}
			break;

		case REQUEST_GALLERY6:// 从相册6处理返回的值
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT6);
			}
			break;

		case REQUEST_CUT6:// 6裁剪处理返回的值
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path6 = LocalDateManager.savePicPath(this, photo);
					im_6.setImageBitmap(photo);
				}
			}
			break;
		default:
			break;
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String iconPath = LocalDateManager.getIconPath(Activity_UpdataPacking.this);
				pathImage = iconPath;
				imageLoader.displayImage("file://" + pathImage, im_1);

			}
		};
	};
	private String pathImage;

	/**
	 * 修改包装信息
	 */
	void UpdataRelese() {
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			// Builds one entry only for each slot with a new local file, so the files and fileKeys
			// arrays stay parallel. For example, if only slots 2 and 5 were replaced, files has
			// two entries and fileKeys is ["m_pic2", "m_pic5"].
			List<Map<String, String>> pathList = new ArrayList<Map<String, String>>();
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				pathList.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				pathList.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				pathList.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				pathList.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				pathList.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				pathList.add(map);
			}

			final File[] files = new File[pathList.size()];
			String[] fileKeys = new String[pathList.size()];
			for (int i = 0; i < pathList.size(); i++) {
				files[i] = new File(pathList.get(i).get("path"));
				fileKeys[i] = pathList.get(i).get("pathname");
			}
			try {
				// The loading dialog is stopped in each exit path: both callbacks and the
				// IOException catch.
				LoadDialog.start(this);
				OkHttpClientManager mOkHttpClientManager = OkHttpClientManager
						.getInstance();
				mOkHttpClientManager
						._postAsyn(
								URLManager.UpdatePacking,

								new OkHttpClientManager.ResultCallback<String>() {

									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_UpdataPacking.this,
												"网络长时间未响应");
									}

									@Override
									public void onResponse(
											String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager manager = new ResultManager(
												response);
										// Flag 1 means saved and closes the screen. Flag 0 means
										// the server refused the save, and -1 is reported as a
										// network problem. Any other flag does nothing visible.
										switch (manager.getFlag()) {
										case -1:
											Mytoast.show(
													Activity_UpdataPacking.this,
													"网络不给力");
											break;
										case 0:
											Mytoast.show(
													Activity_UpdataPacking.this,
													"保存失败");
											break;
										case 1:
											Mytoast.show(
													Activity_UpdataPacking.this,
													"保存成功");
											Activity_UpdataPacking.this.finish();
											break;
										default:
											break;
										}
									}

								}, files, fileKeys, new OkHttpClientManager.Param("member_id",
										member_id), new OkHttpClientManager.Param("m_id",
										getIntent().getStringExtra("m_id")),
										new OkHttpClientManager.Param("m_mobile", m_mobile),
										new OkHttpClientManager.Param("m_describe", m_describe),
										new OkHttpClientManager.Param("m_company_name",
												m_company_name), new OkHttpClientManager.Param(
												"m_address", m_address),
										new OkHttpClientManager.Param("m_pic6_old", m_pic6_old),
										new OkHttpClientManager.Param("m_pic5_old", m_pic5_old),
										new OkHttpClientManager.Param("m_pic4_old", m_pic4_old),
										new OkHttpClientManager.Param("m_pic3_old", m_pic3_old),
										new OkHttpClientManager.Param("m_pic2_old", m_pic2_old),
										new OkHttpClientManager.Param("m_pic1_old", m_pic1_old),
										new OkHttpClientManager.Param("m_name", m_name),
										new OkHttpClientManager.Param("m_type", m_type + ""));

			} catch (IOException e) {
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataPacking.this, "网络长时间未响应");
			}
		} else {
			Mytoast.show(this, "无网络连接");
		}

	}

	/**
	 * 具体包装详情
	 */
	void getPackingInfo() {
		// Without a network connection the form is left empty and only a prompt is shown.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			try {
				LoadDialog.start(this);
				OkHttpClientManager
						.postAsyn(
								URLManager.PackingInfo,

								new OkHttpClientManager.ResultCallback<String>() {

									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_UpdataPacking.this,
												"网络长时间未响应");
									}

									@Override
									public void onResponse(
											String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager manager = new ResultManager(
												response);
										// Flags 0 and -1 both show the same network message, and
										// any other flag except 1 is ignored.
										switch (manager.getFlag()) {
										case -1:
											Mytoast.show(
													Activity_UpdataPacking.this,
													"网络不给力");
											break;
										case 0:
											Mytoast.show(
													Activity_UpdataPacking.this,
													"网络不给力");
											break;
										case 1:
											// The record is taken from the "map" key of the
											// response data. If the JSON fails to parse, map1
											// stays empty and initMassage gets null, so each of
											// its guarded blocks catches the error and the form
											// stays blank.
											String jsonstr = manager.getData()
													.toString();
											Map<String, Object> map1 = new HashMap<String, Object>();
											Map<String, Object> map = new HashMap<String, Object>();
											Gson gson = new Gson();
											try {
												map1 = gson
														.fromJson(
																jsonstr,
																new TypeToken<Map<String, Object>>() {
																}.getType());
											} catch (JsonSyntaxException e) {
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
										default:
											break;
										}
									}

								}, new OkHttpClientManager.Param("m_id", getIntent()
										.getStringExtra("m_id")));
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
}
