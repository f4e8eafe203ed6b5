/*
 * Runs a form for publishing a supply listing with up to six photos. Each photo slot starts a
 * camera or gallery pick, then a crop; the cropped bitmap is saved to a local file and its path is
 * kept in the matching path field. Two helper screens fill form fields through onActivityResult: a
 * SKU picker sets the product name, and a map screen sets the coordinates and the supply address.
 * On submit, onClick checks the fields in a fixed order and copies them into the m_* fields.
 * Relese then posts those values and the saved photo files in one asynchronous multipart request.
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

@SuppressWarnings("deprecation")
public class Activity_RelaseSupply extends Activity implements OnClickListener {
	/**
	 * Request codes follow a per-slot pattern: slot N uses N0001 for the camera, N0002 for the
	 * gallery and N0003 for the crop. For example, tapping im_3 starts 30001 or 30002, both lead
	 * to 30003, and that result fills path3. The codes must stay distinct from ToMap, ToGetSku and
	 * GetSku.
	 */
	private static final int REQUEST_TAKEPHOTO1 = 10001;
	private static final int REQUEST_GALLERY1= 10002;
	private static final int REQUEST_CUT1 = 10003;
	private static final int REQUEST_TAKEPHOTO2 = 20001;
	private static final int REQUEST_GALLERY2= 20002;
	private static final int REQUEST_CUT2 = 20003;
	private static final int REQUEST_TAKEPHOTO3 = 30001;
	private static final int REQUEST_GALLERY3= 30002;
	private static final int REQUEST_CUT3 = 30003;
	private static final int REQUEST_TAKEPHOTO4 = 40001;
	private static final int REQUEST_GALLERY4= 40002;
	private static final int REQUEST_CUT4 = 40003;
	private static final int REQUEST_TAKEPHOTO5 = 50001;
	private static final int REQUEST_GALLERY5= 50002;
	private static final int REQUEST_CUT5 = 50003;
	private static final int REQUEST_TAKEPHOTO6 = 60001;
	private static final int REQUEST_GALLERY6= 60002;
	private static final int REQUEST_CUT6 = 60003;
	private ImageLoader imageLoader;
	/**
	 * Saved file path of each cropped photo, one per image slot. An empty string means the slot
	 * has no photo, and Relese then skips it.
	 */
	private String path1, path2, path3, path4, path5, path6;// 图片地址
	private ImageView im_1, im_2, im_3, im_4, im_5, im_6,im_back;
	private LinearLayout ll_1,ll_title;
	private EditText ed_goodsname,ed_brand,ed_goodslevel,ed_tel,ed_spec,ed_goodsprice,ed_address2,ed_info,ed_city,ed_people,ed_businessname;
    /**
     * Request codes for the helper screens. ToGetSku starts the SKU picker and ToMap starts the
     * map screen.
     */
    public static final int GetSku = 99,ToGetSku = 100,ToMap = 89;
	private Button btn_sure;
	private RadioButton rb_new, rb_pre,rb_person,rb_business;
	private RadioGroup rg_1;
	/**
	 * Values read from the form on submit and sent as request parameters by Relese. lng and lat
	 * start from LBSManager and are replaced by the map screen's result.
	 */
	private String m_grade, m_name, m_brand, m_product_size, m_product_price, m_company_name,
			m_product_address, m_product_address2, m_describe, m_pic,
			m_contact_name, m_mobile,lng,lat;
	private String member_id;
	/**
	 * m_product_type is 1 for a person and 2 for a business. m_product_spot is 1 for rb_new and 2
	 * for rb_pre.
	 */
	private int m_product_type, m_product_spot;
	private ImageView im_lbs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App myApp = (App) this.getApplication();  
		// Adds this activity to the application's shared activities list.
		myApp.activities.add(this);  
		// The paths must start as empty strings rather than null, because Relese calls length() on
		// every path, including slots the user never filled.
		path1 = "";
		path2 = "";
		path3 = "";
		path4 = "";
		path5 = "";
		path6 = "";
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_supplyrelease);
		ll_title=(LinearLayout)findViewById(R.id.ll_title);
		int top=MyWindowUtil.getTop(this);
		// Pads the title bar at the top by the value MyWindowUtil.getTop returns, so that the
		// title content is pushed down by that amount.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// Order matters here. setContentView must run before findViews, and findViews must run
		// before init and listeners, because both of those dereference the view fields.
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
		ed_brand = (EditText) findViewById(R.id.ed_brand);
		ed_goodslevel = (EditText) findViewById(R.id.ed_goodslevel);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_spec = (EditText) findViewById(R.id.ed_spec);
		ed_goodsprice = (EditText) findViewById(R.id.ed_goodsprice);
		rb_new = (RadioButton) findViewById(R.id.rb_new);
		rb_pre = (RadioButton) findViewById(R.id.rb_pre);
		rg_1 = (RadioGroup) findViewById(R.id.rg_1);
		rb_person = (RadioButton) findViewById(R.id.rb_person);
		rb_business = (RadioButton) findViewById(R.id.rb_business);
		ed_businessname = (EditText) findViewById(R.id.ed_businessname);
		ed_address2 = (EditText) findViewById(R.id.ed_address2);
		ed_info = (EditText) findViewById(R.id.ed_info);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		im_lbs=(ImageView)findViewById(R.id.im_lbs);
		ed_city=(EditText)findViewById(R.id.ed_city);
		ed_people=(EditText)findViewById(R.id.ed_people);
	}
	/**
	 * Sizes the six image slots as squares so that three fit across the screen. Each side is a
	 * third of the window width minus 10dp. For example, on a 1080px-wide screen where 10dp is
	 * 30px, each slot is 360 - 30 = 330px on both sides.
	 */
	private void init() {
		member_id=LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams ll1, ll2, ll3, ll4, ll5, ll6;
		ll1 = im_1.getLayoutParams();
		ll2 = im_2.getLayoutParams();
		ll3 = im_3.getLayoutParams();
		ll4 = im_4.getLayoutParams();
		ll5 = im_5.getLayoutParams();
		ll6 = im_6.getLayoutParams();
		int width = MyWindowUtil.getWidth(this);
		int w = width / 3;
		ll1.width = (w - DensityUtils.dp2px(this, 10));
		ll2.width = (w - DensityUtils.dp2px(this, 10));
		ll3.width = (w - DensityUtils.dp2px(this, 10));
		ll4.width = (w - DensityUtils.dp2px(this, 10));
		ll5.width = (w - DensityUtils.dp2px(this, 10));
		ll6.width = (w - DensityUtils.dp2px(this, 10));
		ll1.height = (w - DensityUtils.dp2px(this, 10));
		ll2.height = (w - DensityUtils.dp2px(this, 10));
		ll3.height = (w - DensityUtils.dp2px(this, 10));
		ll4.height = (w - DensityUtils.dp2px(this, 10));
		ll5.height = (w - DensityUtils.dp2px(this, 10));
		ll6.height = (w - DensityUtils.dp2px(this, 10));
		im_1.setLayoutParams(ll1);
		im_2.setLayoutParams(ll2);
		im_3.setLayoutParams(ll3);
		im_4.setLayoutParams(ll4);
		im_5.setLayoutParams(ll5);
		im_6.setLayoutParams(ll6);
		// Starting coordinates come from LBSManager. They are passed to the map screen and sent
		// with the listing unless a map result replaces them.
		lng=new LBSManager(this).getLong();
		lat=new LBSManager(this).getLat();
	}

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
		findViewById(R.id.ll_sku).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each image view opens the photo chooser with its own slot's camera and gallery codes.
		// The map and SKU rows start helper screens whose results arrive in onActivityResult.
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
		case R.id.im_lbs:
			startActivityForResult(
					new Intent(this, Activity_WebAddress.class).putExtra("lng", lng).putExtra("lat", lat),
					ToMap);
			break;
		case R.id.btn_sure:

			try {
				// Fields are checked in this order, and the first empty one shows a toast and
				// stops the submit, so at most one message appears per tap. Brand has no check and
				// may be sent empty. Price is not parsed and is sent as the trimmed text.
				m_grade = ed_goodslevel.getText().toString().trim();
				if (m_grade.length() < 1) {
					Mytoast.show(this, "请输入产品等级");
					return;
				}
				m_name = ed_goodsname.getText().toString().trim();
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入产品名称");
					return;
				}
				m_brand = ed_brand.getText().toString().trim();
				m_product_size = ed_spec.getText().toString().trim();
				if (m_product_size.length() < 1) {
					Mytoast.show(this, "请输入产品规格");
					return;
				}
				m_product_price = ed_goodsprice.getText().toString().trim();
				if (m_product_price.length() < 1) {
					Mytoast.show(this, "请输入产品价格");
					return;
				}
				m_product_address=ed_address2.getText().toString().trim();
				if(m_product_address.length()<1){
					Mytoast.show(this, "请输入产地");
					return;
				}
				m_product_address2 = ed_city.getText().toString().trim();
				if (m_product_address2.length() < 1) {
					Mytoast.show(this, "请选择供货地址");
					return;
				}
				m_describe = ed_info.getText().toString().trim();
				if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述");
					return;
				}
				// A person listing sends an empty company name. A business listing must have a
				// company name.
				if (rb_person.isChecked()) {
					m_product_type = 1;
					m_company_name = "";
				} else if (rb_business.isChecked()) {
					m_product_type = 2;
					m_company_name = ed_businessname.getText().toString().trim();
					if (m_company_name.length() < 1) {
						Mytoast.show(this, "请输入企业名称");
						return;
					}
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
				if (rb_new.isChecked()) {
					m_product_spot = 1;
				} else if (rb_pre.isChecked()) {
					m_product_spot = 2;
				}
				// Relese runs only after every required field passed its check.
				Relese();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_sku:
			startActivityForResult(new Intent(this, Activity_SelectSku.class), ToGetSku);
			break;

		default:
			break;
		}

	}

	// 调出相册或者相机
	void getPhoto(final int takePhotoRequest, final int galleryRequest) {
		final PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);
		btn_tack_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_RelaseSupply.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_RelaseSupply.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		// The background is semi-transparent black, which dims the screen behind the popup. The
		// popup needs a background drawable for outside touches to dismiss it.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// ll_1 is used only as the anchor view. The popup fills the screen, aligned to the bottom.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ToGetSku && resultCode == RESULT_OK) {
			ed_goodsname.setText(data.getStringExtra("sku_name"));
		}

		Bitmap photo = null;
		Uri uri;
		// The map screen returns the coordinates and an address. The address fills ed_city, which
		// the submit check reads as the supply address.
		if (requestCode == ToMap && resultCode == RESULT_OK) {
			lng = data.getStringExtra("lng");
			lat = data.getStringExtra("lat");
			ed_city.setText(data.getStringExtra("address"));
		}
		switch (requestCode) {
		case REQUEST_TAKEPHOTO1:
			// A camera result carries no data. The photo is read from the shared Photoget.myfile,
			// and the crop starts only if that file was written, so a cancelled capture does
			// nothing.
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT1);
			break;
		case REQUEST_GALLERY1:
			// A gallery result is null when the user backs out. Otherwise the picked URI goes to
			// the same crop request as the camera path.
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT1);
			break;
		case REQUEST_CUT1:
			if (data != null) {
				// The crop returns its bitmap in the "data" extra. The bitmap is saved to a file
				// whose path is kept for upload, and it is also shown in the slot. A null bitmap
				// leaves the earlier photo and path in place.
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(this, photo);
					im_1.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO2:
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT2);
			break;
		case REQUEST_GALLERY2:
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT2);
			break;
		case REQUEST_CUT2:
			if (data != null) {
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path2 = LocalDateManager.savePicPath(this, photo);
					im_2.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO3:
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT3);
			break;
		case REQUEST_GALLERY3:
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT3);
			break;
		case REQUEST_CUT3:
			if (data != null) {
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(this, photo);
					im_3.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO4:
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT4);
			break;
		case REQUEST_GALLERY4:
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT4);
			break;

		case REQUEST_CUT4:
			if (data != null) {
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(this, photo);
					im_4.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO5:
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT5);
			break;
		case REQUEST_GALLERY5:
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT5);
			break;
		case REQUEST_CUT5:
			if (data != null) {
				photo = data.getExtras().getParcelable("data");
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(this, photo);
					im_5.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO6:
			uri = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists())
				Photoget.startPhotoZoom(uri, 300, this,
						REQUEST_CUT6);
			break;
		case REQUEST_GALLERY6:
			if (data != null)
				Photoget.startPhotoZoom(data.getData(), 300, this,
						REQUEST_CUT6);
			break;

		case REQUEST_CUT6:
			if (data != null) {
				photo = data.getExtras().getParcelable("data");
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

	/**
	 * Sends the listing only when a network is available, and otherwise shows a toast.
	 */
	void Relese() {
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			File[] files;
			String[] fileKeys;
			List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
			// Builds one entry per filled slot, pairing the saved path with an upload key. Empty
			// slots are skipped, so the keys keep their slot numbers even with gaps. For example,
			// if only path1 and path4 are set, the list holds two entries keyed m_pic1 and m_pic4.
			if (path1.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path1);
				hashMap.put("pathname", "m_pic1");
				mapList.add(hashMap);
			}
			if (path2.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path2);
				hashMap.put("pathname", "m_pic2");
				mapList.add(hashMap);
			}
			if (path3.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path3);
				hashMap.put("pathname", "m_pic3");
				mapList.add(hashMap);
			}
			if (path4.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path4);
				hashMap.put("pathname", "m_pic4");
				mapList.add(hashMap);
			}
			if (path5.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path5);
				hashMap.put("pathname", "m_pic5");
				mapList.add(hashMap);
			}
			if (path6.length() > 0) {
				Map<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("path", path6);
				hashMap.put("pathname", "m_pic6");
				mapList.add(hashMap);
			}
			// Copies the list into two parallel arrays of the same length and order, so files[i]
			// is uploaded under fileKeys[i]. With no photos, both arrays are empty.
			files = new File[mapList.size()];
			fileKeys = new String[mapList.size()];
			for (int i = 0; i < mapList.size(); i++) {
				files[i] = new File(mapList.get(i).get("path"));
				fileKeys[i] = mapList.get(i).get("pathname");
			}
			try {
				// The loading dialog is stopped on every exit: the error callback, the response
				// callback and the IOException path.
				LoadDialog.start(this);
				OkHttpClientManager mManager = OkHttpClientManager.getInstance();
				mManager._postAsyn(URLManager.RelaseSupply, new ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_RelaseSupply.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);
						// Flags -2 and -1 both show the network message, and 0 shows a failure
						// message. Only flag 1 closes the screen. Any other flag shows nothing,
						// though the dialog is still stopped.
						switch (manager.getFlag()) {
						case -2:
							Mytoast.show(Activity_RelaseSupply.this, "网络不给力");
							break;
						case -1:
							Mytoast.show(Activity_RelaseSupply.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_RelaseSupply.this, "发布失败");
							break;
						case 1:
							Mytoast.show(Activity_RelaseSupply.this, "发布成功");
							finish();
							break;
						}
					}
				}, files, fileKeys, new Param("member_id", member_id), new Param("m_describe", m_describe),
						new Param("m_name", m_name), new Param("m_product_size", m_product_size),
						new Param("m_product_price", m_product_price + ""),
						new Param("m_product_type", m_product_type + ""),
						new Param("m_company_name", m_company_name),
						new Param("m_product_spot", m_product_spot + ""),
						new Param("m_product_address", m_product_address),
						new Param("m_product_address2", m_product_address2+""), 
						new Param("lng", lng),new Param("lat", lat), 			
						new Param("m_pic", " "),
						new Param("m_contact_name", m_contact_name), new Param("m_mobile", m_mobile),
						new Param("m_grade", m_grade), new Param("m_brand", m_brand));
			} catch (IOException e) {
				// Covers a failure thrown while the request is being set up, as opposed to one
				// reported later through onError.
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_RelaseSupply.this, "网络长时间未响应");
			}
		} else {
			Mytoast.show(this, "无网络连接");
		}
	}

	
}
