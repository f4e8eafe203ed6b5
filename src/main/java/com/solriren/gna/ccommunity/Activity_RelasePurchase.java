/*
 * Drives a form for posting a purchase request with up to six photos and sends it as one multipart
 * upload. onCreate wires the views. Tapping a photo slot opens a popup that starts the camera or
 * the gallery with request codes specific to that slot. onActivityResult passes each picked image
 * to a crop step, stores the cropped bitmap's saved path in the slot's path field and shows it in
 * the slot. The confirm button copies and checks the text fields, then Relese posts those fields,
 * the saved images and the current location, and the server's result flag decides the toast and
 * whether the screen closes.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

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
 * 求购发布.
 * 
 */
public class Activity_RelasePurchase extends Activity implements
		View.OnClickListener {

	/**
	 * Local file path of each slot's saved cropped image. An empty string means the slot has no
	 * photo, and Relese then leaves it out of the upload. A later crop for the same slot replaces
	 * the value.
	 */
	private String path1 = "";
	private String path2 = "";
	private String path3 = "";
	private String path4 = "";
	private String path5 = "";
	private String path6 = "";
	private Button btn_sure;
	private ImageView im_back;
	private ImageView im_1, im_2, im_3, im_4, im_5, im_6;
	private LinearLayout ll_title;
	private LinearLayout ll_1;
	private EditText ed_goodsname, ed_area, ed_pp, ed_tel, ed_people, ed_spic;
	private EditText ed_goodsnum, ed_goodsprice, ed_info;
	
	/**
	 * Trimmed form text, copied from the EditTexts only when the confirm button is pressed and
	 * then read by Relese as request parameters. m_brand comes from ed_pp and m_size from ed_spic.
	 */
	private	String m_name;
	private	String m_contact_name;
	private	String m_mobile;
	private	String m_brand;
	private	String m_num;
	private	String m_price;
	private	String m_size;
	private	String m_describe;
	private	String m_address;
	private	String m_pic;
	/**
	 * User id read from LocalDateManager in init and sent as the member_id parameter.
	 */
	private String member_id;
	/**
	 * Longitude and latitude as strings, fetched from LBSManager inside Relese just before each
	 * upload, so they reflect the location at send time.
	 */
	private String lng;
	private String lat;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each slot N uses N0001 for the camera, N0002 for the gallery and N0003 for the crop.
	 * onActivityResult switches on the code alone, so every code must stay distinct. For example,
	 * slot 3's camera result 30001 leads to crop 30003, which fills path3 and im_3.
	 */
	private static final int REQUEST_GALLERY1 = 10002;
	private static final int REQUEST_TAKEPHOTO1 = 10001;
	private static final int REQUEST_CUT1 = 10003;
	
	private static final int REQUEST_GALLERY2 = 20002;
	private static final int REQUEST_TAKEPHOTO2 = 20001;
	private static final int REQUEST_CUT2 = 20003;

	
	private static final int REQUEST_GALLERY3 = 30002;
	private static final int REQUEST_TAKEPHOTO3 = 30001;
	private static final int REQUEST_CUT3 = 30003;

	
	private static final int REQUEST_GALLERY4 = 40002;
	private static final int REQUEST_TAKEPHOTO4 = 40001;
	private static final int REQUEST_CUT4 = 40003;

	
	private static final int REQUEST_GALLERY5 = 50002;
	private static final int REQUEST_TAKEPHOTO5 = 50001;
	private static final int REQUEST_CUT5 = 50003;

	
	private static final int REQUEST_GALLERY6 = 60002;
	private static final int REQUEST_TAKEPHOTO6 = 60001;
	private static final int REQUEST_CUT6 = 60003;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App) getApplication()).activities.add(this);
		setContentView(R.layout.activity_purchaserelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// Pads the title bar down by the value MyWindowUtil.getTop returns, so its contents start
		// below that offset.
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// Order matters: findViews must fill the view fields before init resizes them and
		// listeners attaches click handlers, or both would dereference null.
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
		ed_area = (EditText) findViewById(R.id.ed_area);
		ed_pp = (EditText) findViewById(R.id.ed_pp);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_people = (EditText) findViewById(R.id.ed_people);
		ed_spic = (EditText) findViewById(R.id.ed_spic);

		ed_goodsnum = (EditText) findViewById(R.id.ed_goodsnum);
		ed_goodsprice = (EditText) findViewById(R.id.ed_goodsprice);
		ed_info = (EditText) findViewById(R.id.ed_info);

		btn_sure = (Button) findViewById(R.id.btn_sure);

	}

	private void init() {
		member_id = LocalDateManager.getUserID(this);
		// 将上传按钮的宽和高修改为正方形
		ViewGroup.LayoutParams p1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams p2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams p3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams p4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams p5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams p6 = im_6.getLayoutParams();

		// Makes each slot a square whose side is a third of the window width minus 10dp. With a
		// width of 1080 and dp2px(this, 10) returning 30, every slot becomes 330 by 330 pixels.
		int mywidth = MyWindowUtil.getWidth(this) / 3;
		p1.width = mywidth - DensityUtils.dp2px(this, 10);
		p2.width = mywidth - DensityUtils.dp2px(this, 10);
		p3.width = mywidth - DensityUtils.dp2px(this, 10);
		p4.width = mywidth - DensityUtils.dp2px(this, 10);
		p5.width = mywidth - DensityUtils.dp2px(this, 10);
		p6.width = mywidth - DensityUtils.dp2px(this, 10);

		p1.height = mywidth - DensityUtils.dp2px(this, 10);
		p2.height = mywidth - DensityUtils.dp2px(this, 10);
		p3.height = mywidth - DensityUtils.dp2px(this, 10);
		p4.height = mywidth - DensityUtils.dp2px(this, 10);
		p5.height = mywidth - DensityUtils.dp2px(this, 10);
		p6.height = mywidth - DensityUtils.dp2px(this, 10);

		im_1.setLayoutParams(p1);
		im_2.setLayoutParams(p2);
		im_3.setLayoutParams(p3);
		im_4.setLayoutParams(p4);
		im_5.setLayoutParams(p5);
		im_6.setLayoutParams(p6);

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

		// The back icon closes the screen. Each photo slot passes its own camera and gallery codes
		// to getPhoto. The confirm button validates the form and submits it.
		switch (v.getId()) {
		case R.id.im_back:
			Activity_RelasePurchase.this.finish();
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
			try {
				// Reads and trims every field so that input made only of spaces counts as empty in
				// the checks below.
				m_name=ed_goodsname.getText().toString().trim();
				m_describe=ed_info.getText().toString().trim();
				m_address=ed_area.getText().toString().trim();
				m_brand=ed_pp.getText().toString().trim();
				m_num=ed_goodsnum.getText().toString().trim();
				m_price=ed_goodsprice.getText().toString().trim();
				m_size=ed_spic.getText().toString().trim();
				m_contact_name=ed_people.getText().toString().trim();
				m_mobile=ed_tel.getText().toString().trim();
				// Checks run in a fixed order, and the first empty field shows its prompt and
				// returns, so only one message appears per tap. The brand field is not checked and
				// may be sent empty.
				if(m_name.length()<1){
					Mytoast.show(this, "请输入商品名称");
					return;
				}
				if(m_address.length()<1){
					Mytoast.show(this, "请输入产地");
					return;
				}
				if(m_size.length()<1){
					Mytoast.show(this, "请输入产品规格");
					return;
				}
				if(m_num.length()<1){
					Mytoast.show(this, "请输入求购数量");
					return;
				}
				if(m_price.length()<1){
					Mytoast.show(this, "请输入我的报价");
					return;
				}
				if(m_describe.length()<1){
					Mytoast.show(this, "请输入描述内容");
					return;
				}
				
				if(m_contact_name.length()<1){
					Mytoast.show(this, "请输入联系人姓名");
					return;
				}
				
				if(m_mobile.length()<1){
					Mytoast.show(this, "请输入联系电话");
					return;
				}
				// Reached only when all eight required fields are non-empty. Any exception thrown
				// here or during validation is caught below and only printed.
				Relese();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a full-screen popup with take-photo, choose-photo and cancel buttons, and each button
	 * dismisses it. The two codes passed in determine which onActivityResult case receives the
	 * result, and that ties the picked image to one slot.
	 */
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(Activity_RelasePurchase.this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view
				.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);
		btn_tack_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Photoget.takephoto(Activity_RelasePurchase.this, takePhotoRequest);
				pop.dismiss();
			}
		});

		btn_select_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_RelasePurchase.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// An animation style of -1 selects the platform's default popup animation.
		pop.setAnimationStyle(-1);
		// The translucent dark background dims the form behind the popup's buttons.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// ll_1 only supplies the window the popup attaches to, and Gravity.BOTTOM places the
		// content at the bottom of the screen.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each slot follows the same two steps: a camera or gallery result starts a 300-size crop
		// with that slot's crop code, then the crop result is saved and displayed.
		switch (requestCode) {
		// The camera result is read from the shared static Photoget.myfile rather than from data,
		// and the crop starts only if that file exists on disk.
		case REQUEST_TAKEPHOTO1:
			Uri uri1 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri1, 300,
						Activity_RelasePurchase.this, REQUEST_CUT1);
			}
			break;
		case REQUEST_GALLERY1:
			// data is null when the gallery returns nothing, and then no crop is started.
			// Otherwise data.getData() is the picked image's Uri.
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT1);
			}
			break;
		case REQUEST_CUT1:
			if (data != null) {
				// The crop hands back the bitmap in the "data" extra. It is saved to a file
				// through LocalDateManager.savePicPath, and the returned path is kept for the
				// upload while the bitmap fills the slot.
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_1.setImageBitmap(photo);
				}
			}
			break;
			
			
		// Slot 2, with the same handling as slot 1 but its own codes, path field and image view.
		// Slots 3 to 6 below repeat the pattern.
		case REQUEST_TAKEPHOTO2:
			Uri uri2 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri2, 300,
						Activity_RelasePurchase.this, REQUEST_CUT2);
			}
			break;
		case REQUEST_GALLERY2:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT2);
			}
			break;
		case REQUEST_CUT2:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path2 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_2.setImageBitmap(photo);
				}
			}
			break;
			
			
		case REQUEST_TAKEPHOTO3:
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300,
						Activity_RelasePurchase.this, REQUEST_CUT3);
			}
			break;
		case REQUEST_GALLERY3:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT3);
			}
			break;
		case REQUEST_CUT3:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_3.setImageBitmap(photo);
				}
			}
			break;
			
		case REQUEST_TAKEPHOTO4:
			Uri uri4 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri4, 300,
						Activity_RelasePurchase.this, REQUEST_CUT4);
			}
			break;
		case REQUEST_GALLERY4:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT4);
			}
			break;
		case REQUEST_CUT4:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_4.setImageBitmap(photo);
				}
			}
			break;
			
			
		case REQUEST_TAKEPHOTO5:
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300,
						Activity_RelasePurchase.this, REQUEST_CUT5);
			}
			break;
		case REQUEST_GALLERY5:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT5);
			}
			break;
		case REQUEST_CUT5:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_5.setImageBitmap(photo);
				}
			}
			break;
			
			
		case REQUEST_TAKEPHOTO6:
			Uri uri6 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri6, 300,
						Activity_RelasePurchase.this, REQUEST_CUT6);
			}
			break;
		case REQUEST_GALLERY6:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_RelasePurchase.this, REQUEST_CUT6);
			}
			break;
		case REQUEST_CUT6:
			if (data != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path6 = LocalDateManager.savePicPath(
							Activity_RelasePurchase.this, photo);
					 im_6.setImageBitmap(photo);
				}
			}
			break;
		default:
			break;
		}

	}

	void Relese() {

		// With no network, only a toast is shown and nothing is sent.
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			// Collects the filled slots in order 1 to 6, each paired with its upload field name
			// m_pic1 to m_pic6.
			List<Map<String, String>> data = new ArrayList<Map<String, String>>();

			if (path1.length()>0) {
				Map<String, String> dic1 = new HashMap<String, String>();
				dic1.put("path", path1);
				dic1.put("pathname", "m_pic1");
				data.add(dic1);
			}
			if (path2.length()>0) {
				Map<String, String> dic2 = new HashMap<String, String>();
				dic2.put("path", path2);
				dic2.put("pathname", "m_pic2");
				data.add(dic2);
			}
			
			if (path3.length()>0) {
				Map<String, String> dic3 = new HashMap<String, String>();
				dic3.put("path", path3);
				dic3.put("pathname", "m_pic3");
				data.add(dic3);
			}
			
			if (path4.length()>0) {
				Map<String, String> dic4 = new HashMap<String, String>();
				dic4.put("path", path4);
				dic4.put("pathname", "m_pic4");
				data.add(dic4);
			}
			
			if (path5.length()>0) {
				Map<String, String> dic5 = new HashMap<String, String>();
				dic5.put("path", path5);
				dic5.put("pathname", "m_pic5");
				data.add(dic5);
			}
			
			if (path6.length()>0) {
				Map<String, String> dic6 = new HashMap<String, String>();
				dic6.put("path", path6);
				dic6.put("pathname", "m_pic6");
				data.add(dic6);
			}
			
			// Builds parallel arrays in which files[i] is sent under fileKeys[i]. If only slots 2
			// and 5 hold photos, both arrays have length 2, with keys m_pic2 and m_pic5. If no
			// photo was picked, both arrays are empty.
			File[] files = new File[data.size()];
			String[] fileKeys = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				files[i] = new File(data.get(i).get("path"));
				fileKeys[i] = data.get(i).get("pathname");
			}
			// Uses two separate LBSManager instances, one for longitude and one for latitude.
			lng = new LBSManager(this).getLong();
			lat = new LBSManager(this).getLat();
			try {
				// The loading dialog opened here is closed in onError, in onResponse and in the
				// IOException handler, so every outcome dismisses it.
				LoadDialog.start(this);
				OkHttpClientManager okHttpClientManager = OkHttpClientManager
						.getInstance();

				String url = URLManager.RelasePurchase;
				// Sends the files with text parameters for the member id, the form fields, the
				// location and an empty m_pic. The images travel only as file parts under the
				// m_picN keys.
				okHttpClientManager
						._postAsyn(
								url,
								new OkHttpClientManager.ResultCallback<String>() {
									@Override
									public void onError(Request request,
											Exception e) {
										// A failed request stops the dialog, logs the exception
										// and shows a timeout-style message while keeping the form
										// open.
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_RelasePurchase.this,
												"网络长时间未响应");
									}

									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());

										// ResultManager reads the flag from the response text. A
										// flag of 1 shows success and closes the screen, 0 reports
										// failure, and -1 reports a poor network. Any other value
										// shows nothing, though the dialog is already closed.
										ResultManager resultManager = new ResultManager(
												response);
										switch (resultManager.getFlag()) {
										case 1:
											Mytoast.show(
													Activity_RelasePurchase.this,
													"发布成功");
											Activity_RelasePurchase.this
													.finish();
											break;
										case 0:
											Mytoast.show(
													Activity_RelasePurchase.this,
													"发布失败");
											break;
										case -1:
											Mytoast.show(
													Activity_RelasePurchase.this,
													"网络不给力");
											break;

										default:
											break;
										}

									}
								}, files, fileKeys, new OkHttpClientManager.Param("member_id",
										member_id), new OkHttpClientManager.Param("m_size", m_size),
								
								new OkHttpClientManager.Param("m_num", m_num), new OkHttpClientManager.Param("m_price",
										m_price),
										
										new OkHttpClientManager.Param("m_describe",
												m_describe), new OkHttpClientManager.Param(
														"m_address", m_address),
														
														new OkHttpClientManager.Param("lng", lng),
														new OkHttpClientManager.Param("lat", lat),
										new OkHttpClientManager.Param("m_name",m_name),
										new OkHttpClientManager.Param("m_mobile",m_mobile),
										new OkHttpClientManager.Param("m_contact_name",m_contact_name),
										new OkHttpClientManager.Param("m_brand",m_brand + ""),
														new OkHttpClientManager.Param("m_pic",
																""));
			} catch (IOException e) {
				// Covers an IOException thrown while the request is being set up. It stops the
				// dialog and shows the same message as onError.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_RelasePurchase.this, "网络长时间未响应");
			}
		} else {
			Mytoast.show(this, "无网络连接");
		}
	}
	
	public static final int GetSku = 99;
	public static final int ToGetSku = 100;

}
