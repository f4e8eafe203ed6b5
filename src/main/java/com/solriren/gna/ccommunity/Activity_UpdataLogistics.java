/*
 * Edits an existing record identified by the "m_id" intent extra. On creation it fetches the
 * record and fills six picture slots, four text fields and a two-way type choice. On confirm it
 * checks the text fields and posts them, together with any newly picked pictures, back to the
 * server. Each picture slot goes through three steps: a popup offers camera or gallery, the result
 * goes to a crop screen, and the cropped bitmap is saved locally with its path kept in pathN.
 * Request codes carry the slot number in their leading digit, so onActivityResult can route each
 * step back to the right slot. Server picture paths loaded at start are kept in m_picN_old and
 * sent back with the update beside the uploaded files.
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
 * Acts as its own click listener, so a single onClick switch serves the back button, the confirm
 * button and all six picture views.
 */
public class Activity_UpdataLogistics extends Activity implements
		OnClickListener {

	private ImageView im_back;
	/**
	 * im_1 to im_6 are the picture slots; slot N pairs with pathN, m_picN_old and the request
	 * codes N0001 to N0003.
	 */
	private ImageView im_1;
	private ImageView im_2;
	private ImageView im_3;
	private ImageView im_4;
	private ImageView im_5;
	private ImageView im_6;
	private EditText ed_name;
	private EditText ed_tel;
	private EditText ed_info;
	private EditText ed_address;
	private Button btn_sure;
	private RadioGroup rg_1;
	/**
	 * rb_1 stands for m_type 2 and rb_2 for m_type 1, both when the loaded record is shown and
	 * when the update is sent.
	 */
	private RadioButton rb_1;
	private RadioButton rb_2;

	/**
	 * Anchor view for the photo source popup shown by getPhoto.
	 */
	private LinearLayout ll_1;
	/**
	 * Read from LocalDateManager in init and sent as "member_id" with the update.
	 */
	private String member_id;
	/**
	 * Starts at 2 and keeps its last value if neither radio button is checked at confirm time.
	 */
	int m_type = 2;
	/**
	 * Codes are grouped per slot: x0001 is the camera return, x0002 the gallery return and x0003
	 * the crop return, with x being the slot number 1 to 6.
	 */
	private static final int REQUEST_TAKEPHOTO1 = 10001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY1 = 10002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT1 = 10003; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_TAKEPHOTO2 = 20001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY2 = 20002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT2 = 20003; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_TAKEPHOTO3 = 30001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY3 = 30002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT3 = 30003; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_TAKEPHOTO4 = 40001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY4 = 40002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT4 = 40003; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_TAKEPHOTO5 = 50001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY5 = 50002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT5 = 50003; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_TAKEPHOTO6 = 60001; // 可以自定义 REQUEST_CODE
															// 的值
	private static final int REQUEST_GALLERY6 = 60002; // 可以自定义 REQUEST_CODE 的值
	private static final int REQUEST_CUT6 = 60003; // 可以自定义 REQUEST_CODE 的值
	/**
	 * Relative server paths of the pictures loaded by initMassage; they stay "" for slots the
	 * server left empty and are always sent back as m_picN_old params.
	 */
	private String m_pic6_old = "";
	private String m_pic5_old = "";
	private String m_pic4_old = "";
	private String m_pic3_old = "";
	private String m_pic2_old = "";
	private String m_pic1_old = "";
	/**
	 * Local file paths of newly cropped pictures; a slot whose path is still "" sends no file in
	 * UpdataRelese.
	 */
	private String path1 = "", path2 = "", path3 = "", path4 = "",
			path5 = "", path6 = "";
	/**
	 * These four strings are filled from the trimmed text fields only when the confirm button is
	 * pressed.
	 */
	private String m_mobile;

	private String m_describe;
	private String m_address;

	private String m_name;// 名字

	private LinearLayout ll_title;

	private ImageLoader imageLoader = ImageLoader.getInstance();// 图片加载类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Adds this activity to the list held by the App object.
		app.activities.add(this);

		this.setContentView(R.layout.activity_logisticsrelease);
		ll_title=(LinearLayout)findViewById(R.id.ll_title);
		// Pads the title bar down by the value MyWindowUtil.getTop returns, so the hidden action
		// bar's space is filled by the custom title.
		int top =MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// findViews must run first because init resizes the image views and listeners attaches
		// handlers to them.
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
		// Overrides whatever label the shared layout gives the confirm button.
		btn_sure.setText("确认修改保存");
	}

	private void init() {
		// Stored now so that it is ready when UpdataRelese builds its params.
		member_id = LocalDateManager.getUserID(this);
		LayoutParams params1 = im_1.getLayoutParams();
		LayoutParams params2 = im_2.getLayoutParams();
		LayoutParams params3 = im_3.getLayoutParams();
		LayoutParams params4 = im_4.getLayoutParams();
		LayoutParams params5 = im_5.getLayoutParams();
		LayoutParams params6 = im_6.getLayoutParams();
		// Each slot becomes a square one third of the screen width minus dp2px(10); e.g. a 1080 px
		// wide screen where 10 dp is 30 px gives 360 - 30 = 330 px per side.
		int w = MyWindowUtil.getWidth(this) / 3;
		params1.width = w - DensityUtils.dp2px(this, 10);
		params2.width = w - DensityUtils.dp2px(this, 10);
		params3.width = w - DensityUtils.dp2px(this, 10);
		params4.width = w - DensityUtils.dp2px(this, 10);
		params5.width = w - DensityUtils.dp2px(this, 10);
		params6.width = w - DensityUtils.dp2px(this, 10);
		params1.height = w - DensityUtils.dp2px(this, 10);
		params2.height = w - DensityUtils.dp2px(this, 10);
		params3.height = w - DensityUtils.dp2px(this, 10);
		params4.height = w - DensityUtils.dp2px(this, 10);
		params5.height = w - DensityUtils.dp2px(this, 10);
		params6.height = w - DensityUtils.dp2px(this, 10);
		im_1.setLayoutParams(params1);
		im_2.setLayoutParams(params2);
		im_3.setLayoutParams(params3);
		im_4.setLayoutParams(params4);
		im_5.setLayoutParams(params5);
		im_6.setLayoutParams(params6);
		
		// The record is fetched only after the views are sized, so loaded images land in slots of
		// their final size.
		getLogisticsInfo();
	}

	/**
	 * Fills the form from the record map the server returned; each picture is shown only if its
	 * value is non-null, not the text "null" and long enough, and the text and type fields each
	 * sit in their own try, so one bad field leaves the rest filled.
	 */
	void initMassage(Map<String, Object> map) {

		try {
			String pic1 = (String) map.get("m_pic1");
			if (pic1 != null&&!"null".equals(pic1) && pic1.length() > 1) {
				// Backslashes in the server path become forward slashes before the path is
				// appended to URLManager.MyURL to build the image address.
				pic1 = pic1.replace("\\", "/");
				// The cleaned path is remembered so the update can send it back as m_pic1_old.
				m_pic1_old = pic1;
				imageLoader.displayImage(URLManager.MyURL + pic1,
						im_1);
			}

			String pic2 = (String) map.get("m_pic2");
			if (pic2 != null&&!"null".equals(pic2) && pic2.length() > 0) {
				pic2 = pic2.replace("\\", "/");
				m_pic2_old = pic2;
				imageLoader.displayImage(URLManager.MyURL + pic2,
						im_2);
			}

			String pic3 = (String) map.get("m_pic3");
			if (pic3 != null&&!"null".equals(pic3) && pic3.length() > 0) {
				pic3 = pic3.replace("\\", "/");
				m_pic3_old = pic3;
				imageLoader.displayImage(URLManager.MyURL + pic3,
						im_3);
			}

			String pic4 = (String) map.get("m_pic4");
			if (pic4 != null&&!"null".equals(pic4) && pic4.length() > 0) {
				pic4 = pic4.replace("\\", "/");
				m_pic4_old = pic4;
				imageLoader.displayImage(URLManager.MyURL + pic4,
						im_4);
			}

			String pic5 = (String) map.get("m_pic5");
			if (pic5 != null&&!"null".equals(pic5) && pic5.length() > 0) {
				pic5 = pic5.replace("\\", "/");
				m_pic5_old = pic5;
				imageLoader.displayImage(URLManager.MyURL + pic5,
						im_5);
			}

			String pic6 = (String) map.get("m_pic6");
			if (pic6 != null&&!"null".equals(pic6) && pic6.length() > 0) {
				pic6 = pic6.replace("\\", "/");
				m_pic6_old = pic6;
				imageLoader.displayImage(URLManager.MyURL + pic6,
						im_6);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 姓名
		try {
			// A missing key gives null, which the cast passes through to setText.
			ed_name.setText((String) map.get("m_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 电话
		try {
		    String	tel = (String) map.get("m_mobile");
			ed_tel.setText(tel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 地址
		try {
			ed_address.setText((String) map.get("m_address"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 内容
		try {
			ed_info.setText((String) map.get("m_describe"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Gson turns JSON numbers in a Map<String, Object> into Double, so the value is
			// unboxed as double and then narrowed to int; e.g. 2.0 becomes 2 and checks rb_1.
			int m_type = (int) (double) (Double) map.get("m_type");
			// Any value other than 1 or 2 leaves both radio buttons as the layout set them.
			switch (m_type) {
			case 1:
				rb_2.setChecked(true);
				break;
			case 2:
				rb_1.setChecked(true);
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
		// Each picture slot opens the same popup with its own camera and gallery codes, so the
		// results route back to that slot.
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
		case R.id.btn_sure:
			try {

				// Trimming makes a field of spaces count as empty in the checks below.
				m_mobile = ed_tel.getText().toString().trim();
				m_describe = ed_info.getText().toString().trim();
				m_address = ed_address.getText().toString().trim();
				m_name = ed_name.getText().toString().trim();
	
				// The type is read before validation, so m_type is updated even when a check then
				// stops the save.
				if (rb_1.isChecked()) {
					m_type = 2;
				} else if (rb_2.isChecked()) {
					m_type = 1;
				}

				// Checks run in the order name, address, phone, description; the first empty one
				// shows a toast and its break leaves the switch without sending anything.
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
					break;
				}
				if (m_address.length() < 1) {
					Mytoast.show(this, "请输入联系地址");
					break;
				}

				if (m_mobile.length() < 1) {
					Mytoast.show(this, "请输入联系电话");
					break;
				}

				if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述内容");
					break;
				}

				// Reached only when all four fields hold text.
				UpdataRelese();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a full-screen popup with camera, gallery and cancel buttons; the two request codes are
	 * captured by the inner listeners so the returning result names the slot.
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view
				.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);
		btn_tack_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photoget.takephoto is passed this activity and the slot's camera code; the
				// camera result is read back from Photoget.myfile in onActivityResult.
				Photoget.takephoto(Activity_UpdataLogistics.this,
						takePhotoRequest);
				// Every button dismisses the popup, so it closes whichever choice is made.
				pop.dismiss();
			}
		});

		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataLogistics.this, galleryRequest);
				pop.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// MATCH_PARENT on both sides makes the popup cover the whole window behind its buttons.
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		// Focusable plus outside touchable lets a touch outside the content close the popup.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		// A half-transparent black ARGB colour dims the screen behind the popup.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// ll_1 only supplies the window token; Gravity.BOTTOM places the content at the bottom
		// edge.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every return from the camera, gallery and crop screens; codes that match no
		// case are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// The camera and gallery cases start a crop whose own code returns here again, and only
		// the crop case stores a picture.
		switch (requestCode) {
		// 拍照返回
		case REQUEST_TAKEPHOTO1: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				// The camera writes to the shared Photoget.myfile, and only if that file exists is
				// it sent to the crop screen with size 300 and the slot's crop code.
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT1);
			}
			break;
		}

		case REQUEST_GALLERY1: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				// A cancelled gallery pick gives null data, so nothing is cropped and the slot
				// keeps its old picture.
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT1);
			}
			break;

		case REQUEST_CUT1: // 返回的结果
			if (data != null) {
				// The crop screen returns the bitmap in the "data" extra; a null bitmap leaves
				// path1 and im_1 unchanged.
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					// The bitmap is written to a local file whose path is kept for upload, and is
					// also shown in the slot at once.
					path1 = LocalDateManager.savePicPath(this, photo);
					im_1.setImageBitmap(photo);

				}
			}
			break;

		// 拍照返回
		case REQUEST_TAKEPHOTO2: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				// Slots 2 to 6 repeat the same three steps, each with its own codes, pathN field
				// and image view.
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT2);
			}
			break;
		}

		case REQUEST_GALLERY2: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT2);
			}
			break;

		case REQUEST_CUT2: // 返回的结果
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					// path2 set here is what makes UpdataRelese include an "m_pic2" file in the
					// upload.
					path2 = LocalDateManager.savePicPath(this, photo);
					im_2.setImageBitmap(photo);

				}
			}
			break;

		// 拍照返回
		case REQUEST_TAKEPHOTO3: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT3);
			}
			break;
		}

		case REQUEST_GALLERY3: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT3);
			}
			break;

		case REQUEST_CUT3: // 返回的结果
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(this, photo);
					im_3.setImageBitmap(photo);

				}
			}
			break;

		// 拍照返回
		case REQUEST_TAKEPHOTO4: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT4);
			}
			break;
		}

		case REQUEST_GALLERY4: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT4);
			}
			break;

		case REQUEST_CUT4: // 返回的结果
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(this, photo);
					im_4.setImageBitmap(photo);

				}
			}
			break;
		// 拍照返回
		case REQUEST_TAKEPHOTO5: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT5);
			}
			break;
		}

		case REQUEST_GALLERY5: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT5);
			}
			break;

		case REQUEST_CUT5: // 返回的结果
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(this, photo);
					im_5.setImageBitmap(photo);

				}
			}
			break;
		// 拍照返回
		case REQUEST_TAKEPHOTO6: { // 拍照时
			// 输出图片文件
			Uri uri = Uri.fromFile(Photoget.myfile); // Uri.fromFile(file)
														// 方法是将文件转换成
														// file 协议的
														// URI，如
														// file:///storage/...
			if (Photoget.myfile.exists()) {
				// The camera step for slot 6 reads the same shared file as every other slot, so
				// only the latest capture is available.
				Photoget.startPhotoZoom(uri, 300, this, REQUEST_CUT6);
			}
			break;
		}

		case REQUEST_GALLERY6: // 读取图库时
			// 解析图库中的图片
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT6);
			}
			break;

		case REQUEST_CUT6: // 返回的结果
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data"); // 解析返回的数据
				if (photo != null) {
					// path6 set here is what makes UpdataRelese include an "m_pic6" file in the
					// upload.
					path6 = LocalDateManager.savePicPath(this, photo);
					im_6.setImageBitmap(photo);

				}
			}
			break;
		}

	}

	/**
	 * Sends the edited record as a multipart post, with a file part for each slot that has a new
	 * local picture and text params for the fields, the type and all six old picture paths.
	 */
	void UpdataRelese() {
		// Without a network only a toast is shown and nothing is sent.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			// Slots are checked in order 1 to 6 and only those with a non-empty local path are
			// added, each with the form field name it is uploaded under.
			List<Map<String, String>> paths = new ArrayList<>();
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				paths.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				paths.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				paths.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				paths.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				paths.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				paths.add(map);
			}

			// files and fileKeys are parallel arrays in slot order; e.g. new pictures in slots 2
			// and 5 give files [path2, path5] and keys ["m_pic2", "m_pic5"].
			File[] files = new File[paths.size()];
			String[] fileKeys = new String[paths.size()];
		
			for (int i = 0; i < paths.size(); i++) {
				files[i] = new File(paths.get(i).get("path"));
				fileKeys[i] = paths.get(i).get("pathname");
				

			}

			try {
				// The loading dialog is stopped in both callbacks and in the catch, so every path
				// out of the request closes it.
				LoadDialog.start(this);
				OkHttpClientManager manager = OkHttpClientManager.getInstance();
				// The instance method _postAsyn takes the callback, then the files and keys, then
				// the text params.
				manager._postAsyn(
						URLManager.UpdateLogistics,
						new ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(
										Activity_UpdataLogistics.this,
										"网络长时间未响应");
							}

							@Override
							public void onResponse(String response) {

								LoadDialog.stop();
								L.e(response.toString());
								ResultManager manager = new ResultManager(
										response);
								// Flag 1 shows a toast and closes the screen, -1 and 0 show their
								// own toasts, and any other flag only stops the dialog.
								switch (manager.getFlag()) {

								case 1:
									Mytoast.show(Activity_UpdataLogistics.this,
											"保存成功");

									// The activity closes only after a flag-1 response.
									finish();
									break;
								case -1:
									Mytoast.show(Activity_UpdataLogistics.this,
											"网络不给力");
									break;
								case 0:
									Mytoast.show(Activity_UpdataLogistics.this,
											"保存失败");
									break;

								}

							}
						},
						files,
						fileKeys,
						new Param("member_id", member_id),
						new Param("m_id",getIntent().getStringExtra("m_id")),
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
						new Param("m_type", m_type + ""));
			} catch (IOException e) {
				// An IOException thrown while the request is set up also stops the dialog and
				// shows the same toast as a network error.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataLogistics.this, "网络长时间未响应");
			}

		}
	}
	
	
	/**
	 * Fetches the record named by the "m_id" intent extra and, on flag 1, parses its data and
	 * passes the inner "map" object to initMassage.
	 */
	void getLogisticsInfo(){
		// Without a network the form stays empty and only a toast is shown.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this,"无网络连接");
		} else {


			try {
				LoadDialog.start(this);
				// Uses the static postAsyn with only the m_id param, and no files.
				OkHttpClientManager
						.postAsyn(
								URLManager.LogisticsInfo,
								new ResultCallback<String>() {


									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(Activity_UpdataLogistics.this,
												"网络长时间未响应");
									}

									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager manager = new ResultManager(
												response);
										// Flags -1 and 0 show the same toast and leave the form
										// unfilled.
										switch (manager.getFlag()) {
										case -1:
											Mytoast.show(Activity_UpdataLogistics.this,
													"网络不给力");
											break;
										case 0:
											Mytoast.show(Activity_UpdataLogistics.this,
													"网络不给力");
											break;

										case 1:

	                                        // The data payload is turned back into a string so
	                                        // Gson can parse it as JSON.
	                                        String data = manager.getData().toString();
		                                  Map<String,Object>map1 = new HashMap<>();
		                                  Map<String,Object>map= new HashMap<>();
		                                  Gson gson = new Gson();
		                                  try {
		          						// On malformed JSON map1 stays an empty map, so the lookup
		          						// below gives null.
		          						map1=  gson.fromJson(data, new TypeToken<Map<String,Object>>(){}.getType());
		                                  }
		          						catch (JsonSyntaxException e2) {
											e2.printStackTrace();
		          						}
		                                    
		                                 
		                                  try {
		                                	  // The record sits under the "map" key; a null from a
		                                	  // missing key reaches initMassage, whose first get
		                                	  // throws and is caught here, leaving the form
		                                	  // unfilled.
		                                	  map = (Map<String,Object>)map1.get("map");
		                                	  initMassage(map);
		                                	  
		                                  } catch (Exception e) {
		  									e.printStackTrace();
		  								  }
		                                	
		                                
                                         break;
										}

									}
								},

								new Param("m_id", getIntent().getStringExtra("m_id")));
			} catch (Exception e) {
				// Any exception while sending the request stops the loading dialog so it does not
				// stay on screen.
				LoadDialog.stop();
				e.printStackTrace();
			}

		}
	}
	
}
