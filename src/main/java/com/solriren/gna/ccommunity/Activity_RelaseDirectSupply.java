/*
 * Runs a form screen for publishing a direct-supply listing, with up to six cropped photos, and
 * posts it as one multipart request. onCreate finds the views, makes the six photo slots square,
 * reads the member id and a starting location, then wires taps to onClick. A photo slot opens a
 * popup that starts the camera or gallery with that slot's request codes. onActivityResult passes
 * the picked image on to cropping, saves the cropped bitmap into that slot's path field, and also
 * takes the product name from the SKU picker and the address and coordinates from the map screen.
 * Submit checks nine fields in order, then Relese uploads the filled path fields together with the
 * text fields.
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

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.ahome.Activity_WebAddress;
import com.solriren.gna.lbs.LBSManager;
import com.solriren.gna.net.LocalDateManager;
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

/**
 * 直接供应发布
 */
public class Activity_RelaseDirectSupply extends Activity implements
		OnClickListener {
	private EditText ed_goodsname, ed_goodsprice, ed_address2, ed_info,
			ed_people, ed_tel, ed_area, ed_yield, ed_year;
	/**
	 * im_1 to im_6 are the photo slots; each has its own take-photo, gallery and crop request
	 * codes and its own path field, so a result always lands on the slot that was tapped.
	 */
	private ImageView im_lbs, im_back, im_1, im_2, im_3, im_4, im_5, im_6;
	private Button btn_sure;

	private LinearLayout ll_title;

	public static final int GetSku = 99;
	/**
	 * Request code for the SKU picker; an OK result replaces the product name with the returned
	 * sku_name.
	 */
	public static final int ToGetSku = 100;
	/**
	 * Request code for the map screen; an OK result overwrites lng, lat and the origin address
	 * field.
	 */
	public static final int ToMap = 89;

	/**
	 * Anchor view the photo-source popup is shown against.
	 */
	private LinearLayout ll_1;

	/**
	 * Read once in init and sent as the member_id form parameter on submit.
	 */
	private String member_id;

	// 请求的参数。
	private String m_name, m_describe, m_price, m_area, m_year, m_yield,
			m_address, lng, lat, m_contact_name, m_mobile;

	// 图片路径
	private String path1 = "", path2 = "", path3 = "", path4 = "", path5 = "",
			path6 = "";

	/**
	 * findViews must run before init and listeners, because both use the view fields it fills; the
	 * activity is also added to the application's activities list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App myApp = (App) getApplication();
		myApp.activities.add(this);
		setContentView(R.layout.activity_directsupplyrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// Pads the title bar at the top by the value MyWindowUtil.getTop returns for this
		// activity.
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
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

		ed_goodsname = (EditText) findViewById(R.id.ed_goodsname);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_goodsprice = (EditText) findViewById(R.id.ed_goodsprice);
		ed_year = (EditText) findViewById(R.id.ed_year);
		ed_area = (EditText) findViewById(R.id.ed_area);
		ed_yield = (EditText) findViewById(R.id.ed_yield);
		ed_address2 = (EditText) findViewById(R.id.ed_address2);
		ed_info = (EditText) findViewById(R.id.ed_info);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		im_lbs = (ImageView) findViewById(R.id.im_lbs);
		ed_people = (EditText) findViewById(R.id.ed_people);

	}

	/**
	 * Each thumbnail becomes a square whose side is a third of the screen width less 10dp; e.g.
	 * width 1080px at density 3 gives 360 - 30 = 330px.
	 */
	private void init() {
		member_id = LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams lp1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams lp2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams lp3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams lp4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams lp5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams lp6 = im_6.getLayoutParams();
		int w = MyWindowUtil.getWidth(Activity_RelaseDirectSupply.this) / 3;
		lp1.width = w - DensityUtils.dp2px(this, 10);
		lp2.width = w - DensityUtils.dp2px(this, 10);
		lp3.width = w - DensityUtils.dp2px(this, 10);
		lp4.width = w - DensityUtils.dp2px(this, 10);
		lp5.width = w - DensityUtils.dp2px(this, 10);
		lp6.width = w - DensityUtils.dp2px(this, 10);

		lp1.height = w - DensityUtils.dp2px(this, 10);
		lp2.height = w - DensityUtils.dp2px(this, 10);
		lp3.height = w - DensityUtils.dp2px(this, 10);
		lp4.height = w - DensityUtils.dp2px(this, 10);
		lp5.height = w - DensityUtils.dp2px(this, 10);
		lp6.height = w - DensityUtils.dp2px(this, 10);

		im_1.setLayoutParams(lp1);
		im_2.setLayoutParams(lp2);
		im_3.setLayoutParams(lp3);
		im_4.setLayoutParams(lp4);
		im_5.setLayoutParams(lp5);
		im_6.setLayoutParams(lp6);

		// Starting coordinates come from LBSManager and are sent as-is unless the map screen
		// returns new ones.
		lng = new LBSManager(Activity_RelaseDirectSupply.this).getLong();
		lat = new LBSManager(Activity_RelaseDirectSupply.this).getLat();

	}

	/**
	 * One listener, this activity, serves every clickable view; onClick tells them apart by view
	 * id.
	 */
	private void listeners() {
		im_back.setOnClickListener(this);
		im_1.setOnClickListener(this);
		im_2.setOnClickListener(this);
		im_3.setOnClickListener(this);
		im_4.setOnClickListener(this);
		im_5.setOnClickListener(this);
		im_6.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		im_lbs.setOnClickListener(this);
		// The SKU row opens the picker whose result fills the product name.
		findViewById(R.id.ll_sku).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.im_back:
			finish();
			break;
		case R.id.im_1:
			// Each slot passes its own code pair, so the later crop step writes into the matching
			// path field and ImageView.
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

		case R.id.im_lbs:
			// 用户查看LBS服务
			Intent i = new Intent(this, Activity_WebAddress.class);
			i.putExtra("lng", lng);
			i.putExtra("lat", lat);
			startActivityForResult(i, ToMap);
			break;
		case R.id.btn_sure:

			// Fields are read trimmed and checked in a fixed order; the first empty one shows its
			// toast and returns, so Relese runs only when all nine are non-empty. Any exception
			// here is printed and swallowed.
			try {

				m_name = ed_goodsname.getText().toString().trim();
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入产品名称");
					return;
				}
				m_price = ed_goodsprice.getText().toString().trim();
				if (m_price.length() < 1) {
					Mytoast.show(this, "请输入产品价格");
					return;
				}

				m_address = ed_address2.getText().toString().trim();
				if (m_address.length() < 1) {
					Mytoast.show(this, "请输入产地");
					return;
				}
				m_describe = ed_info.getText().toString().trim();
				if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述");
					return;
				}

				m_contact_name = ed_people.getText().toString().trim();
				if (m_contact_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
					return;
				}

				m_mobile = ed_tel.getText().toString().trim();
				if (m_mobile.length() < 1) {
					Mytoast.show(this, "请输入联系电话");
					return;
				}

				m_area = ed_area.getText().toString().trim();
				if (m_area.length() < 1) {
					Mytoast.show(this, "请输入生产面积");
					return;
				}

				m_yield = ed_yield.getText().toString().trim();
				if (m_yield.length() < 1) {
					Mytoast.show(this, "请输入预计产量");
					return;
				}
				m_year = ed_year.getText().toString().trim();
				if (m_year.length() < 1) {
					Mytoast.show(this, "请输入定植年限");
					return;
				}
				// Text fields are now stored in the m_ fields that Relese sends.
				Relese();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case R.id.ll_sku:
			Intent intent = new Intent(this, Activity_SelectSku.class);
			startActivityForResult(intent, ToGetSku);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-screen popup with camera, gallery and cancel buttons; the camera and gallery
	 * buttons start the request with the code passed in, and all three buttons dismiss the popup.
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
				// The captured photo comes back through onActivityResult under takePhotoRequest.
				Photoget.takephoto(Activity_RelaseDirectSupply.this, takePhotoRequest);
				pop.dismiss();
			}
		});

		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Photoget.getphoto(Activity_RelaseDirectSupply.this, galleryRequest);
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

		// Focusable plus outside-touchable lets a tap outside the content or the back key close
		// the popup.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		// -1 selects the platform's default popup animation.
		pop.setAnimationStyle(-1);
		// ARGB colour with alpha 0x88, about 53% opaque black, dimming the screen behind the
		// buttons.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));

		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * The SKU and map checks run before and apart from the switch; their codes match no case there
	 * and fall to default. The switch carries each photo through capture or gallery, then crop,
	 * then save.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned name replaces whatever the user had typed.
		if (requestCode == ToGetSku && resultCode == RESULT_OK) {
			ed_goodsname.setText(data.getStringExtra("sku_name"));
		}
		// A cancelled map result keeps the earlier lng, lat and address.
		if (requestCode == ToMap) {
			if (resultCode == RESULT_OK) {
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");

				ed_address2.setText(data.getStringExtra("address"));

			}
		}

		switch (requestCode) {

		// The camera writes to Photoget.myfile; cropping to 300 starts only when that file exists,
		// and the crop result returns under REQUEST_CUT1.
		case REQUEST_TAKEPHOTO1:
			Uri uri = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT1);
			}

			break;

		// Null data, e.g. when the gallery is left without a choice, ends handling here; otherwise
		// the chosen image goes to the same slot's crop step.
		case REQUEST_GALLERY1:
			if (data == null) {
				return;
			}
			Uri uri1 = data.getData();
			Photoget.startPhotoZoom(uri1, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT1);
			break;

		// The crop returns a bitmap in the "data" extra; it is saved through
		// LocalDateManager.savePicPath and the returned path replaces path1, so cropping again for
		// the same slot overwrites the earlier image. A null bitmap leaves path1 and the thumbnail
		// as they were.
		case REQUEST_CUT1:
			if (data == null) {
				return;
			}
			Bundle extras1 = data.getExtras();
			Bitmap photo1 = extras1.getParcelable("data");
			if (null != photo1) {
				path1 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo1);
				im_1.setImageBitmap(photo1);

			}

			break;

		// Slot 2 repeats slot 1's capture, gallery and crop steps, writing path2 and im_2.
		case REQUEST_TAKEPHOTO2:
			Uri uri2 = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri2, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT2);
			}

			break;

		case REQUEST_GALLERY2:
			if (data == null) {
				return;
			}
			Uri uri22 = data.getData();
			Photoget.startPhotoZoom(uri22, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT2);
			break;

		case REQUEST_CUT2:
			if (data == null) {
				return;
			}
			Bundle extras2 = data.getExtras();
			Bitmap photo2 = extras2.getParcelable("data");
			if (null != photo2) {
				path2 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo2);
				im_2.setImageBitmap(photo2);

			}

			break;

		// Slot 3, same three steps, writing path3 and im_3.
		case REQUEST_TAKEPHOTO3:
			Uri uri3 = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri3, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT3);
			}

			break;

		case REQUEST_GALLERY3:
			if (data == null) {
				return;
			}
			Uri uri33 = data.getData();
			Photoget.startPhotoZoom(uri33, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT3);
			break;

		case REQUEST_CUT3:
			if (data == null) {
				return;
			}
			Bundle extras3 = data.getExtras();
			Bitmap photo3 = extras3.getParcelable("data");
			if (null != photo3) {
				path3 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo3);
				im_3.setImageBitmap(photo3);

			}

			break;

		// Slot 4, same three steps, writing path4 and im_4.
		case REQUEST_TAKEPHOTO4:
			Uri uri4 = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri4, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT4);
			}

			break;

		case REQUEST_GALLERY4:
			if (data == null) {
				return;
			}
			Uri uri44 = data.getData();
			Photoget.startPhotoZoom(uri44, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT4);
			break;

		case REQUEST_CUT4:
			if (data == null) {
				return;
			}
			Bundle extras4 = data.getExtras();
			Bitmap photo4 = extras4.getParcelable("data");
			if (null != photo4) {
				path4 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo4);
				im_4.setImageBitmap(photo4);

			}

			break;

		// Slot 5, same three steps, writing path5 and im_5.
		case REQUEST_TAKEPHOTO5:
			Uri uri5 = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri5, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT5);
			}

			break;

		case REQUEST_GALLERY5:
			if (data == null) {
				return;
			}
			Uri uri55 = data.getData();
			Photoget.startPhotoZoom(uri55, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT5);
			break;

		case REQUEST_CUT5:
			if (data == null) {
				return;
			}
			Bundle extras5 = data.getExtras();
			Bitmap photo5 = extras5.getParcelable("data");
			if (null != photo5) {
				path5 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo5);
				im_5.setImageBitmap(photo5);

			}

			break;

		// Slot 6, same three steps, writing path6 and im_6.
		case REQUEST_TAKEPHOTO6:
			Uri uri6 = Uri.fromFile(Photoget.myfile); // 通过path得到uri
			if (Photoget.myfile.exists()) { // 判断文件是否存在
				Photoget.startPhotoZoom(uri6, 300, Activity_RelaseDirectSupply.this,
						REQUEST_CUT6);
			}

			break;

		case REQUEST_GALLERY6:
			if (data == null) {
				return;
			}
			Uri uri66 = data.getData();
			Photoget.startPhotoZoom(uri66, 300, Activity_RelaseDirectSupply.this,
					REQUEST_CUT6);
			break;

		case REQUEST_CUT6:
			if (data == null) {
				return;
			}
			Bundle extras6 = data.getExtras();
			Bitmap photo6 = extras6.getParcelable("data");
			if (null != photo6) {
				path6 = LocalDateManager.savePicPath(
						Activity_RelaseDirectSupply.this, photo6);
				im_6.setImageBitmap(photo6);

			}

			break;

		default:
			break;
		}

	}

	// 图片选择请求码
	private static final int REQUEST_TAKEPHOTO1 = 10001; // 判断拍照
	/**
	 * Slot n uses n0001, n0002 and n0003, e.g. slot 3 uses 30001, 30002 and 30003; all must stay
	 * distinct from ToMap (89) and ToGetSku (100) because onActivityResult matches every result by
	 * requestCode alone.
	 */
	private static final int REQUEST_GALLERY1 = 10002; // 判断相册
	private static final int REQUEST_CUT1 = 10003; // 判断裁剪

	private static final int REQUEST_TAKEPHOTO2 = 20001; // 判断拍照
	private static final int REQUEST_GALLERY2 = 20002; // 判断相册
	private static final int REQUEST_CUT2 = 20003; // 判断裁剪

	private static final int REQUEST_TAKEPHOTO3 = 30001; // 判断拍照
	private static final int REQUEST_GALLERY3 = 30002; // 判断相册
	private static final int REQUEST_CUT3 = 30003; // 判断裁剪

	private static final int REQUEST_TAKEPHOTO4 = 40001; // 判断拍照
	private static final int REQUEST_GALLERY4 = 40002; // 判断相册
	private static final int REQUEST_CUT4 = 40003; // 判断裁剪

	private static final int REQUEST_TAKEPHOTO5 = 50001; // 判断拍照
	private static final int REQUEST_GALLERY5 = 50002; // 判断相册
	private static final int REQUEST_CUT5 = 50003; // 判断裁剪

	private static final int REQUEST_TAKEPHOTO6 = 60001; // 判断拍照
	private static final int REQUEST_GALLERY6 = 60002; // 判断相册
	private static final int REQUEST_CUT6 = 60003; // 判断裁剪

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Only runs with a network connection. Empty path fields are skipped, so each file keeps its
	 * slot's key: with only path2 and path5 set, two files go up as m_pic2 and m_pic5.
	 */
	void Relese() {
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {

			List<Map<String, String>> mFilePathList = new ArrayList<Map<String, String>>();
			if (path1.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path1);
				pathMap.put("pathname", "m_pic1");
				mFilePathList.add(pathMap);
			}
			if (path2.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path2);
				pathMap.put("pathname", "m_pic2");
				mFilePathList.add(pathMap);
			}
			if (path3.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path3);
				pathMap.put("pathname", "m_pic3");
				mFilePathList.add(pathMap);
			}
			if (path4.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path4);
				pathMap.put("pathname", "m_pic4");
				mFilePathList.add(pathMap);
			}

			if (path5.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path5);
				pathMap.put("pathname", "m_pic5");
				mFilePathList.add(pathMap);
			}
			if (path6.length() > 0) {
				Map<String, String> pathMap = new HashMap<String, String>();
				pathMap.put("path", path6);
				pathMap.put("pathname", "m_pic6");
				mFilePathList.add(pathMap);
			}

			// files and fileKeys are parallel arrays of the same length; index i of both comes
			// from the same map entry. With no photos both are empty.
			final File[] files = new File[mFilePathList.size()];
			String[] fileKeys = new String[mFilePathList.size()];
			for (int i = 0; i < mFilePathList.size(); i++) {
				files[i] = new File(mFilePathList.get(i).get("path"));
				fileKeys[i] = mFilePathList.get(i).get("pathname");
			}

			try {
				// The loading dialog opens before the post, and each exit closes it: onError,
				// onResponse and the IOException catch.
				LoadDialog.start(this);

				OkHttpClientManager
						.getInstance()
						._postAsyn(
								URLManager.RelaseDirectSupply, new OkHttpClientManager.ResultCallback<String>() {
									@Override
									public void onError(Request request,
											Exception e) {
										// A request failure closes the dialog and shows a timeout
										// message; the form stays filled in so the user can submit
										// again.
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(Activity_RelaseDirectSupply.this,
												"网络长时间未响应");
										return;
									}

									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager manager = new ResultManager(
												response);
										// Flags -2 and -1 show a network message and 0 shows a
										// failure message; only 1 reports success and closes the
										// screen. Any other flag shows nothing, though the dialog
										// is already closed.
										switch (manager.getFlag()) {
										case -2:
											Mytoast.show(Activity_RelaseDirectSupply.this,
													"网络不给力");
											break;
										case -1:
											Mytoast.show(Activity_RelaseDirectSupply.this,
													"网络不给力");
											break;
										case 0:
											Mytoast.show(Activity_RelaseDirectSupply.this,
													"发布失败");
											break;
										case 1:
											Mytoast.show(Activity_RelaseDirectSupply.this,
													"发布成功");

											// Success closes the form, so the entered data and
											// saved photo paths are dropped with the activity.
											finish();
											break;
										}
									}

								}, files, fileKeys,

								new OkHttpClientManager.Param("member_id",
										member_id), new OkHttpClientManager.Param(
										"m_describe", m_describe),
								new OkHttpClientManager.Param("m_name", m_name),
								new OkHttpClientManager.Param("m_price",
										m_price + ""),
								new OkHttpClientManager.Param("m_area", m_area
										+ ""), new OkHttpClientManager.Param(
										"m_year", m_year),
								new OkHttpClientManager.Param("m_yield", m_yield
										+ ""),
								new OkHttpClientManager.Param("m_address",
										m_address),
								new OkHttpClientManager.Param("lng", lng),
								new OkHttpClientManager.Param("lat", lat),

								new OkHttpClientManager.Param("m_pic", " "),
								new OkHttpClientManager.Param("m_contact_name",
										m_contact_name),
								new OkHttpClientManager.Param("m_mobile",
										m_mobile));

			} catch (IOException e) {
				// Covers an IOException from starting the post; the dialog is closed here because
				// no callback will run.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_RelaseDirectSupply.this, "网络长时间未响应");
			}

		} else {
			// With no connection no request is sent and no dialog is opened.
			Mytoast.show(this, "无网络连接");
		}

	}
}
