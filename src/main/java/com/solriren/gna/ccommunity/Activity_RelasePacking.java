/*
 * Runs a form screen for publishing a company listing: up to six pictures plus company name,
 * contact name, address, phone, description and a two-way type choice are posted as one multipart
 * request. Each picture slot goes through a chooser popup, then either the camera or the gallery,
 * then a crop step, and the saved crop's file path lands in that slot's path field. The submit
 * button reads and checks the text fields and then calls Relese, which packs the non-empty paths
 * and the fields into the upload. The screen closes itself once the server reports success.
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
import com.solriren.gna.lbs.LBSManager;
import com.solriren.gna.net.LocalDateManager;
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

public class Activity_RelasePacking extends Activity implements OnClickListener {
	private String member_id;
	private LinearLayout ll_1, ll_title;
	private ImageView im_back;
	private ImageView im_1, im_2, im_3, im_4, im_5, im_6;
	private RadioGroup rg_1;
	private RadioButton rb_1, rb_2;
	private EditText ed_address, ed_info;
	private Button btn_sure;
	/**
	 * Sent as the m_type parameter; rb_1 maps to 2 and rb_2 to 1, and if neither is checked the
	 * last value stays, which starts as 2.
	 */
	int m_type = 2;
	/**
	 * An empty string marks a slot with no picture; Relese only uploads slots whose path has
	 * length greater than zero.
	 */
	private String path1 = "", path2 = "", path3 = "", path4 = "", path5 = "",
			path6 = "";
	/**
	 * Filled from the inputs when submit is pressed, and from LBSManager for lng and lat inside
	 * Relese, just before the request reads them.
	 */
	private String m_mobile, m_describe, m_address, lng, lat, m_company_name,
			m_pic, m_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds this screen to the application's shared activities list, pads the title bar by the
		// top offset MyWindowUtil reports, and hides the action bar.
		super.onCreate(savedInstanceState);
		App app = (App) Activity_RelasePacking.this.getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_packingrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// findViews must run first, because init and listeners dereference the view fields it
		// assigns.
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
	}

	/**
	 * Sizes the six picture views as squares, each a third of the screen width less 10 dp. On a
	 * 1080 px wide screen at 3x density that is 1080 / 3 = 360, minus 30, so 330 px on each side.
	 */
	private void init() {
		// Stored here and sent later as member_id with every release request.
		member_id = LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams layoutparams1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams layoutparams2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams layoutparams3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams layoutparams4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams layoutparams5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams layoutparams6 = im_6.getLayoutParams();
		int size = MyWindowUtil.getWidth(this) / 3;
		layoutparams1.width = size - DensityUtils.dp2px(this, 10);
		layoutparams2.width = size - DensityUtils.dp2px(this, 10);
		layoutparams3.width = size - DensityUtils.dp2px(this, 10);
		layoutparams4.width = size - DensityUtils.dp2px(this, 10);
		layoutparams5.width = size - DensityUtils.dp2px(this, 10);
		layoutparams6.width = size - DensityUtils.dp2px(this, 10);
		layoutparams1.height = size - DensityUtils.dp2px(this, 10);
		layoutparams2.height = size - DensityUtils.dp2px(this, 10);
		layoutparams3.height = size - DensityUtils.dp2px(this, 10);
		layoutparams4.height = size - DensityUtils.dp2px(this, 10);
		layoutparams5.height = size - DensityUtils.dp2px(this, 10);
		layoutparams6.height = size - DensityUtils.dp2px(this, 10);
		im_1.setLayoutParams(layoutparams1);
		im_2.setLayoutParams(layoutparams2);
		im_3.setLayoutParams(layoutparams3);
		im_4.setLayoutParams(layoutparams4);
		im_5.setLayoutParams(layoutparams5);
		im_6.setLayoutParams(layoutparams6);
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

	/**
	 * Each picture slot n owns three request codes: n0001 for the camera, n0002 for the gallery
	 * and n0003 for the crop. onActivityResult uses them to tell which slot and which step a
	 * result belongs to, so the values must stay distinct.
	 */
	private static final int REQUEST_TAKEPHOTO1 = 10001;
	private static final int REQUEST_GALLERY1 = 10002;
	private static final int REQUEST_CUT1 = 10003;
	private static final int REQUEST_TAKEPHOTO2 = 20001;
	private static final int REQUEST_GALLERY2 = 20002;
	private static final int REQUEST_CUT2 = 20003;
	private static final int REQUEST_TAKEPHOTO3 = 30001;
	private static final int REQUEST_GALLERY3 = 30002;
	private static final int REQUEST_CUT3 = 30003;
	private static final int REQUEST_TAKEPHOTO4 = 40001;
	private static final int REQUEST_GALLERY4 = 40002;
	private static final int REQUEST_CUT4 = 40003;
	private static final int REQUEST_TAKEPHOTO5 = 50001;
	private static final int REQUEST_GALLERY5 = 50002;
	private static final int REQUEST_CUT5 = 50003;
	private static final int REQUEST_TAKEPHOTO6 = 60001;
	private static final int REQUEST_GALLERY6 = 60002;
	private static final int REQUEST_CUT6 = 60003;
	private String pathImage;
	private EditText ed_compnayname;
	private EditText ed_tel;
	private EditText ed_name;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		// Each picture view opens the chooser with its own slot's codes. Tapping im_3, for
		// example, passes 30001 and 30002, and the crop that follows returns with 30003.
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
			// Reads and trims every field, then checks them in a fixed order: company name,
			// contact name, address, phone, description. Only the first empty one gets a toast
			// asking for it, and nothing is sent until all five are non-empty.
			try {
				m_mobile = ed_tel.getText().toString().trim();
				m_describe = ed_info.getText().toString().trim();
				m_address = ed_address.getText().toString().trim();
				m_name = ed_name.getText().toString().trim();
				m_company_name = ed_compnayname.getText().toString().trim();
				if (rb_1.isChecked()) {
					m_type = 2;
				} else if (rb_2.isChecked()) {
					m_type = 1;
				}
				if (m_company_name.length() < 1) {
					Mytoast.show(this, "请输入公司名称");
				} else if (m_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
				} else if (m_address.length() < 1) {
					Mytoast.show(this, "请输入联系地址");
				} else if (m_mobile.length() < 1) {
					Mytoast.show(this, "请输入联系电话");
				} else if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述内容");
				} else {
					Relese();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Shows a full-screen popup over a half-transparent black background (ARGB 0x88000000),
	 * anchored to the bottom of ll_1. Its take-photo and select-photo buttons start Photoget with
	 * the camera or gallery request code for the tapped slot. Every button, cancel included,
	 * dismisses the popup.
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);

		btn_tack_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Photoget.takephoto(Activity_RelasePacking.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Photoget.getphoto(Activity_RelasePacking.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
			}
		});
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		// Being focusable and touchable outside lets a touch beyond the popup's content or a back
		// press close it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		switch (requestCode) {

		case REQUEST_TAKEPHOTO1:
			// The camera result is read from the shared static Photoget.myfile rather than from
			// the returned intent. The slot is known only from the request code, and cropping
			// starts only if that file exists.
			Uri uri1 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri1, 300, Activity_RelasePacking.this,
						REQUEST_CUT1);
			}
			break;
		case REQUEST_GALLERY1:
			// A gallery pick without a returned intent is dropped, and the slot keeps its previous
			// picture.
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT1);
			}
			break;
		case REQUEST_CUT1:
			// The cropped bitmap comes back in the "data" extra. LocalDateManager.savePicPath
			// writes it out and returns the path that Relese will upload. A second crop for the
			// same slot replaces both the path and the preview.
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_1.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO2:
			Uri uri2 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri2, 300, Activity_RelasePacking.this,
						REQUEST_CUT2);
			}
			break;
		case REQUEST_GALLERY2:
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT2);
			}
			break;
		case REQUEST_CUT2:
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path2 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_2.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO3:
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300, Activity_RelasePacking.this,
						REQUEST_CUT3);
			}
			break;
		case REQUEST_GALLERY3:
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT3);
			}
			break;
		case REQUEST_CUT3:
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_3.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4:
			Uri uri4 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri4, 300, Activity_RelasePacking.this,
						REQUEST_CUT4);
			}
			break;
		case REQUEST_GALLERY4:
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT4);
			}
			break;
		case REQUEST_CUT4:
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_4.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO5:
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300, Activity_RelasePacking.this,
						REQUEST_CUT5);
			}
			break;
		case REQUEST_GALLERY5:
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT5);
			}
			break;
		case REQUEST_CUT5:
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_5.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO6:
			Uri uri6 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri6, 300, Activity_RelasePacking.this,
						REQUEST_CUT6);
			}
			break;
		case REQUEST_GALLERY6:
			if (imageReturnIntent != null) {
				Photoget.startPhotoZoom(imageReturnIntent.getData(), 300,
						Activity_RelasePacking.this, REQUEST_CUT6);
			}
			break;
		case REQUEST_CUT6:
			if (imageReturnIntent != null) {
				final Bitmap photo = imageReturnIntent.getExtras().getParcelable(
						"data");
				if (photo != null) {
					path6 = LocalDateManager.savePicPath(Activity_RelasePacking.this,
							photo);
					im_6.setImageBitmap(photo);
				}
			}
			break;
		}
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Sends the release request, but only when NetWorkStatus reports a connection; otherwise it
	 * shows a toast and sends nothing. Relies on the m_* fields having been filled by the submit
	 * handler just before it is called.
	 */
	void Relese() {
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			// Collects only the filled slots, each tagged with its fixed form key, so empty slots
			// leave no gaps in the upload arrays.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				list.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				list.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				list.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				list.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				list.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				list.add(map);
			}

			// files and fileKeys are parallel arrays: index i of each describes the same picture.
			// If only path2 and path5 are set, both arrays have length 2 and the keys are m_pic2
			// and m_pic5.
			File[] files = new File[list.size()];
			String[] fileKeys = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				files[i] = new File(list.get(i).get("path"));
				fileKeys[i] = list.get(i).get("pathname");
			}
			// Longitude and latitude come from two separate LBSManager instances and are sent as
			// the strings those getters return.
			lng = new LBSManager(this).getLong();
			lat = new LBSManager(this).getLat();
			try {
				// The loading dialog is shown before the asynchronous post starts. It is stopped
				// in onError, in onResponse, and in the IOException catch, so every exit path
				// closes it.
				LoadDialog.start(this);
				OkHttpClientManager manager = OkHttpClientManager.getInstance();
				manager._postAsyn(URLManager.RelasePacking,
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_RelasePacking.this,
										"网络长时间未响应");
							}

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager result = new ResultManager(
										response);
								// ResultManager parses the response into a flag. -1 and 0 each
								// show a toast and keep the screen open, 1 shows a success toast
								// and finishes the screen, and any other flag shows nothing.
								switch (result.getFlag()) {
								case -1:
									Mytoast.show(Activity_RelasePacking.this,
											"网络不给力");
									break;
								case 1:
									Mytoast.show(Activity_RelasePacking.this,
											"发布成功");
									finish();
									break;
								case 0:

									Mytoast.show(Activity_RelasePacking.this,
											"发布失败");
									break;
								}
							}
						}, files, fileKeys,
						new Param("member_id", member_id),
						new Param("m_mobile", m_mobile),
						new Param("m_describe", m_describe),
						new Param("m_company_name", m_company_name),
						new Param("m_address", m_address),
						new Param("lng", lng),
						new Param("lat", lat),
						new Param("m_name", m_name),

						new Param("m_type", m_type + ""));
			} catch (IOException e) {
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_RelasePacking.this, "网络长时间未响应");
			}

		}
	}
}
