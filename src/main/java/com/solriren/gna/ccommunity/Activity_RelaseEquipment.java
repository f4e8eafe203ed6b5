/*
 * Runs a form screen for publishing equipment details: contact name, address, phone, description,
 * a type chosen by two radio buttons, and up to six optional pictures. Each picture slot has its
 * own set of request codes. Tapping a slot opens a camera/gallery chooser. The camera or gallery
 * result starts a crop for the same slot, and the crop result saves the bitmap to a file whose
 * path is kept in that slot's pathN field. On confirm, onClick copies the trimmed inputs into the
 * m_* fields and validates them. Relese then reads those fields and the non-empty paths and posts
 * them as one multipart request with the device's coordinates.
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
 * 类说明：发布设备信息
 */
public class Activity_RelaseEquipment extends Activity implements View.OnClickListener{

	/**
	 * Codes follow slot times 10000 plus a step: 1 for camera, 2 for gallery, 3 for crop. For
	 * example, slot 3 uses 30001, 30002 and 30003. All eighteen values differ, so onActivityResult
	 * can tell both the slot and the stage from the code alone.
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

	/**
	 * im_1 to im_6 are the six picture slots; slot N is paired with pathN and the REQUEST_*N
	 * codes.
	 */
	private ImageView im_back,im_1,im_2,im_3,im_4,im_5,im_6;
	private RadioGroup rg_1;
	private RadioButton rb_1,rb_2;
	private Button btn_sure;
	private LinearLayout ll_1,ll_title;
	private EditText ed_name,ed_address,ed_tel,ed_info;

	private String lat;
	private String lng;
	private String member_id;
	/**
	 * Starts at 2, the value that rb_1 maps to. On each confirm, rb_1 sets 2 and rb_2 sets 1. If
	 * neither button is checked, the last value stays.
	 */
	private int m_type=2;

	private String m_name;
	private String m_address;
	private String m_mobile;
	private String m_describe;
	private String m_pic;
	/**
	 * An empty path means the slot has no picture, and Relese skips it. A path is set only after a
	 * crop returns a non-null bitmap, and a later crop for the same slot overwrites it.
	 */
	private String path1 = "";
	private String path2 = "";
	private String path3 = "";
	private String path4 = "";
	private String path5 = "";
	private String path6 = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app=(App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_equipmentrelease);
		ll_title=(LinearLayout) findViewById(R.id.ll_title);

		int top=MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		// 去掉标题栏
		getActionBar().hide();
		// findViews must run first, because init and listeners dereference the view fields it
		// assigns and would throw NullPointerException on null views.
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		ll_1=(LinearLayout) findViewById(R.id.ll_1);
		im_back=(ImageView) findViewById(R.id.im_back);
		im_1=(ImageView) findViewById(R.id.im_1);
		im_2=(ImageView) findViewById(R.id.im_2);
		im_3=(ImageView) findViewById(R.id.im_3);
		im_4=(ImageView) findViewById(R.id.im_4);
		im_5=(ImageView) findViewById(R.id.im_5);
		im_6=(ImageView) findViewById(R.id.im_6);

		rg_1=(RadioGroup) findViewById(R.id.rg_1);
		rb_1=(RadioButton) findViewById(R.id.rb_1);
		rb_2=(RadioButton) findViewById(R.id.rb_2);

		ed_name=(EditText) findViewById(R.id.ed_name);
		ed_address=(EditText) findViewById(R.id.ed_address);
		ed_tel=(EditText) findViewById(R.id.ed_tel);
		ed_info=(EditText) findViewById(R.id.ed_info);

		btn_sure=(Button) findViewById(R.id.btn_sure);
	}

	private void init() {
		// Read once at creation and sent unchanged as the member_id parameter on every submit.
		member_id=LocalDateManager.getUserID(this);

		ViewGroup.LayoutParams params1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams params2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams params3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams params4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams params5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams params6 = im_6.getLayoutParams();

		// Each slot becomes a square with side width/3 minus 10dp. On a 1080px-wide screen at
		// density 3 that is 360 - 30 = 330px, so three slots fit across a row with margin.
		int width=MyWindowUtil.getWidth(this);
		params1.width=(width/3)-DensityUtils.dp2px(this, 10);
		params2.width=(width/3)-DensityUtils.dp2px(this, 10);
		params3.width=(width/3)-DensityUtils.dp2px(this, 10);
		params4.width=(width/3)-DensityUtils.dp2px(this, 10);
		params5.width=(width/3)-DensityUtils.dp2px(this, 10);
		params6.width=(width/3)-DensityUtils.dp2px(this, 10);

		params1.height=(width/3)-DensityUtils.dp2px(this, 10);
		params2.height=(width/3)-DensityUtils.dp2px(this, 10);
		params3.height=(width/3)-DensityUtils.dp2px(this, 10);
		params4.height=(width/3)-DensityUtils.dp2px(this, 10);
		params5.height=(width/3)-DensityUtils.dp2px(this, 10);
		params6.height=(width/3)-DensityUtils.dp2px(this, 10);


		im_1.setLayoutParams(params1);
		im_2.setLayoutParams(params2);
		im_3.setLayoutParams(params3);
		im_4.setLayoutParams(params4);
		im_5.setLayoutParams(params5);
		im_6.setLayoutParams(params6);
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
		// The back button closes the screen. Each image slot opens the chooser with its own camera
		// and gallery codes. Only btn_sure reads the form.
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
						// Trimming makes whitespace-only input count as empty, so it fails the
						// length checks below.
						m_mobile = ed_tel.getText().toString().trim();
						m_describe = ed_info.getText().toString().trim();
						m_address = ed_address.getText().toString().trim();
						m_name = ed_name.getText().toString().trim();
						if (rb_1.isChecked()) {
							m_type = 2;
						}else if(rb_2.isChecked()){
							m_type=1;
						}
						// Checks run in the order name, address, phone, description. Only the
						// first empty field is reported, and Relese runs only when all four are
						// non-empty. Pictures are not required.
						if (m_name.length() < 1) {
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
			default:
				break;
			}
	}

	//选择拍照，取本地图片
	 void getPhoto(final int takePhotoRequest, final int galleryRequest){
			// A new popup is built on each tap. The camera and gallery buttons launch their
			// request with the slot's code and then dismiss the popup. The result comes back later
			// through onActivityResult, not here.
			final PopupWindow pop=new PopupWindow(this);;
			View view=getLayoutInflater().inflate(R.layout.my_pop, null);
			Button btn_tack_photo=(Button) view.findViewById(R.id.btn_tack_photos);
			Button btn_select_photo=(Button) view.findViewById(R.id.btn_select_photos);
			Button btn_cancle=(Button) view.findViewById(R.id.btn_cancle2);
			
			
			btn_tack_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Photoget.takephoto(Activity_RelaseEquipment.this,takePhotoRequest);
					pop.dismiss();
					
				}
			});
					
			btn_select_photo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Photoget.getphoto(Activity_RelaseEquipment.this,galleryRequest);
					pop.dismiss();
					
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pop.dismiss();	
				}
			});
		   
		   
		    // The popup fills the screen over a translucent black background (alpha 0x88, about
		    // 53% opaque). Being focusable and outside-touchable lets a tap outside the content
		    // close it.
		    pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setContentView(view);
			pop.setFocusable(true);  //获取焦点
			pop.setOutsideTouchable(true); //点击pop外部时，销毁pop
			pop.setAnimationStyle(-1);  //设置弹出动画
			pop.setBackgroundDrawable(new ColorDrawable(0x88000000));//设置背景颜色
			
			// ll_1 only supplies the window the popup is shown in; Gravity.BOTTOM places it at the
			// bottom.
			pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
			
			
		}
		//从图库选择图片或照相后的  监听
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every slot takes two round trips. The camera or gallery result starts a crop tagged
			// with that slot's CUT code, and the crop result then stores and displays the bitmap.
			// Codes not listed here fall through with no effect.
			super.onActivityResult(requestCode, resultCode, data);
			   switch (requestCode) {
	              case REQUEST_TAKEPHOTO1:// 拍照
				  	// The camera result is read from the static Photoget.myfile rather than from
				  	// the intent, so all six slots share one capture file. The crop starts only if
				  	// that file exists.
				  	Uri uri = Uri.fromFile(Photoget.myfile);
					if(Photoget.myfile.exists()){
					Photoget.startPhotoZoom(uri,300,Activity_RelaseEquipment.this,REQUEST_CUT1);
					}
					break;
				  case REQUEST_GALLERY1:// 从相册中取图片
					  	// A null intent means the gallery returned nothing, so no crop is started
					  	// and the slot keeps its previous picture.
					  	if (data != null) {
							Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this, REQUEST_CUT1);
						}
					break;
				  case REQUEST_CUT1:// 剪切图片
                     if(data!=null){
						 // The cropped bitmap comes back in the extras under "data". It is written
						 // to a file by savePicPath, and the returned path marks the slot as
						 // filled for Relese.
						 Bitmap photo =data.getExtras().getParcelable("data");
						 if (photo != null){
							 path1 = LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
							 im_1.setImageBitmap(photo);
						 }
					 }
				  break;
	              // Slots 2 to 6 repeat slot 1's three steps with their own codes, path field and
	              // ImageView.
	              case REQUEST_TAKEPHOTO2:// 拍照
					  Uri uri2 = Uri.fromFile(Photoget.myfile);
					  if(Photoget.myfile.exists()){
						  Photoget.startPhotoZoom(uri2,300,Activity_RelaseEquipment.this, REQUEST_CUT2);
					  }
					  break;
				  case REQUEST_GALLERY2:// 从相册中取图片
					  if (data != null) {
					  	 Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this,REQUEST_CUT2);
					  }
				  	  break;
				  case REQUEST_CUT2:// 剪切图片
					  if(data!=null){
							Bitmap photo =data.getExtras().getParcelable("data");
							if (photo != null){
								path2= LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
								im_2.setImageBitmap(photo);
							}
						}
					  break;
				  case REQUEST_TAKEPHOTO3:// 拍照
					  Uri uri3 = Uri.fromFile(Photoget.myfile);
					  if(Photoget.myfile.exists()){
						  Photoget.startPhotoZoom(uri3,300,Activity_RelaseEquipment.this, REQUEST_CUT3);
					  }
					  break;
				  case REQUEST_GALLERY3:// 从相册中取图片
					  if (data != null) {
						  Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this, REQUEST_CUT3);
					  }
					  break;
				  case REQUEST_CUT3:// 剪切图片
					  if(data!=null){
						  Bitmap photo =data.getExtras().getParcelable("data");
						  if (photo != null){
							  path3= LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
							  im_3.setImageBitmap(photo);
						  }
					  }
					  break;
				  case REQUEST_TAKEPHOTO4:// 拍照
					  Uri uri4 = Uri.fromFile(Photoget.myfile);
					  if(Photoget.myfile.exists()){
						  Photoget.startPhotoZoom(uri4,300,Activity_RelaseEquipment.this, REQUEST_CUT4);
					  }
					  break;
				  case REQUEST_GALLERY4:// 从相册中取图片
					  if (data != null) {
						  Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this, REQUEST_CUT4);
					  }
					  break;
				  case REQUEST_CUT4:// 剪切图片
					  if(data!=null){
						  Bitmap photo =data.getExtras().getParcelable("data");
						  if (photo != null){
							  path4 = LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
							  im_4.setImageBitmap(photo);
						  }
					  }
					  break;
				  case REQUEST_TAKEPHOTO5:// 拍照
					  Uri uri5 = Uri.fromFile(Photoget.myfile);
					  if(Photoget.myfile.exists()){
						  Photoget.startPhotoZoom(uri5,300,Activity_RelaseEquipment.this, REQUEST_CUT5);
					  }
					  break;
				  case REQUEST_GALLERY5:// 从相册中取图片
					  if (data != null) {
						  Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this, REQUEST_CUT5);
					  }
					  break;
				  case REQUEST_CUT5:// 剪切图片
					  if(data!=null){
						  Bitmap photo =data.getExtras().getParcelable("data");
						  if (photo != null){
							  path5= LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
							  im_5.setImageBitmap(photo);
						  }
					  }
					  break;
				  case REQUEST_TAKEPHOTO6:// 拍照
					  Uri uri6 = Uri.fromFile(Photoget.myfile);
					  if(Photoget.myfile.exists()){
						  Photoget.startPhotoZoom(uri6,300,Activity_RelaseEquipment.this, REQUEST_CUT6);
					  }
					  break;
				  case REQUEST_GALLERY6:// 从相册中取图片
					  if (data != null) {
						  Photoget.startPhotoZoom(data.getData(),300,Activity_RelaseEquipment.this, REQUEST_CUT6);
					  }
					  break;
				  case REQUEST_CUT6:// 剪切图片
					  if(data!=null){
						  Bitmap photo =data.getExtras().getParcelable("data");
						  if (photo != null){
							  path6= LocalDateManager.savePicPath(Activity_RelaseEquipment.this, photo);
							  im_6.setImageBitmap(photo);
						  }
					  }
					  break;
				}
		}
		//提交数据
		void Relese() {
			// If the network check fails, only a toast is shown; no location lookup or request
			// happens.
			boolean isnetok=NetWorkStatus.isNetworkAvailable(getApplicationContext());
			if(isnetok){
				// Non-empty slots are collected in order 1 to 6. Each keeps its own form key,
				// m_pic1 to m_pic6, even when earlier slots are empty. For example, pictures only
				// in slots 2 and 5 give two files keyed m_pic2 and m_pic5.
				List<Map<String, String>> pathList= new ArrayList<Map<String, String>>();
				if (path1.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path1);
					pathMap.put("pathname","m_pic1");
					pathList.add(pathMap);
				}
				if (path2.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path2);
					pathMap.put("pathname","m_pic2");
					pathList.add(pathMap);
				}
				if (path3.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path3);
					pathMap.put("pathname","m_pic3");
					pathList.add(pathMap);
				}
				if (path4.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path4);
					pathMap.put("pathname","m_pic4");
					pathList.add(pathMap);
				}
				if (path5.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path5);
					pathMap.put("pathname","m_pic5");
					pathList.add(pathMap);
				}
				if (path6.length()>0){
					Map<String, String> pathMap= new HashMap<String, String>();
					pathMap.put("path",path6);
					pathMap.put("pathname","m_pic6");
					pathList.add(pathMap);
				}
				// files[i] and fileKeys[i] come from the same map entry, so the two arrays stay
				// aligned index by index. With no pictures, both arrays have length zero.
				File[] files = new File[pathList.size()];
				String[] fileKeys = new String[pathList.size()];
				for(int i=0;i<pathList.size();i++) {
					files[i] = new File(pathList.get(i).get("path"));
					fileKeys[i] = pathList.get(i).get("pathname");
				}
				//GPS
				lng=new LBSManager(Activity_RelaseEquipment.this).getLong();
				lat=new LBSManager(Activity_RelaseEquipment.this).getLat();

				try {
					// The loading dialog is stopped in onError, in onResponse, and in the
					// IOException catch below.
					LoadDialog.start(this);
					OkHttpClientManager okHttpClientManager=OkHttpClientManager.getInstance();
					// Sends the files under their keys together with the text parameters. m_type
					// is converted to a string with m_type+"".
					okHttpClientManager._postAsyn(URLManager.RelaseDevice,
							new OkHttpClientManager.ResultCallback<String>() {
								@Override
								public void onError(Request request, Exception e) {
									LoadDialog.stop();
									L.e(e.toString());
									Mytoast.show(Activity_RelaseEquipment.this,"网络长时间未响应");
									
								}

								@Override
								public void onResponse(String response) {
									LoadDialog.stop();
									L.e(response.toString());
									ResultManager resultManager=new ResultManager(response);
									
									// The flag picks the outcome: 1 shows success and closes the
									// screen, 0 shows failure, and -1 shows a network message. Any
									// other value shows nothing.
									switch (resultManager.getFlag()) {
										case -1:
											Mytoast.show(Activity_RelaseEquipment.this,"网络不给力");
											break;
										case 1:
											Mytoast.show(Activity_RelaseEquipment.this,"发布成功");
											// Only a successful publish closes the screen. On any
											// other result the form and the chosen pictures stay,
											// so the user can submit again.
											finish();
											break;
										case 0:
											Mytoast.show(Activity_RelaseEquipment.this,"发布失败");
											break;
									}
								}
							}, files, fileKeys, new OkHttpClientManager.Param("member_id", member_id),
							new OkHttpClientManager.Param("m_mobile", m_mobile),
							new OkHttpClientManager.Param("m_describe",m_describe),
							new OkHttpClientManager.Param("m_address",m_address),
							new OkHttpClientManager.Param("m_name",m_name),
							new OkHttpClientManager.Param("lng",lng),
							new OkHttpClientManager.Param("lat",lat),
							new OkHttpClientManager.Param("m_type",m_type+""));
				 
				} catch (IOException e) {
					// A synchronous IOException while starting the request gets the same handling
					// as onError: the dialog is closed and the same timeout message is shown.
					LoadDialog.stop();
					e.printStackTrace();
					Mytoast.show(Activity_RelaseEquipment.this, "网络长时间未响应");
				}

			}else{
				Mytoast.show(this,"无网络连接");
			}
		
			
		}
}
