/*
 * Edits an existing direct-supply listing, identified by the "m_id" intent extra. On creation it
 * loads the listing from the server and fills the form fields and up to six image slots. The user
 * can replace any slot through a camera or gallery pick followed by a crop. The product name can
 * come from Activity_SelectSku and the coordinates and address from Activity_WebAddress. On
 * confirm the form is checked field by field, then posted as a multipart request that carries only
 * the replaced images plus all six previously stored image paths.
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
 * Single activity handling every click itself; the six image slots share one code path that is
 * told apart only by view id and by request code.
 */
public class Activity_UpdataDirectSupply extends Activity implements OnClickListener {
	private LinearLayout ll_title,ll_1;
	private ImageView im_lbs,im_back, im_1, im_2, im_3, im_4, im_5,im_6;
	private EditText ed_goodsname,ed_tel,ed_goodsprice, ed_year, ed_area, ed_yield, ed_address2, ed_info,ed_people;
	private Button btn_sure;
	private String member_id;
	private String m_name;
	private String m_price;
	private String m_address;
	private String m_describe;
	/**
	 * Server-side relative paths of the images loaded for each slot, with backslashes already
	 * turned into slashes; they start as "" so the update request always gets a non-null value,
	 * and they are sent back unchanged even when a slot gets a new file.
	 */
	private String m_pic1_old="",m_pic5_old="",m_pic4_old="",m_pic3_old="",m_pic2_old="",m_pic6_old="";
	/**
	 * Values read from the form only on confirm, and used to build the update parameters.
	 */
	private String m_contact_name,m_mobile,m_area,m_yield,m_year;
	//返回码
	public static final int GetSku = 99;
	/**
	 * Request code for Activity_SelectSku; its result fills the product name field.
	 */
	public static final int ToGetSku = 100;
	/**
	 * Request code for Activity_WebAddress; its result replaces lng, lat and the address field.
	 */
	public static final int ToMap=89;
	//ImageLoader控件
	private ImageLoader imageLoader = ImageLoader.getInstance();
	//定义请求码
	private static final int REQUEST_TAKEPHOTO1 = 10001;// 拍照得到的图片
	/**
	 * Each slot N uses its own triple N0001/N0002/N0003 (take photo, gallery, crop), so
	 * onActivityResult can send every result back to the right ImageView and path field.
	 */
	private static final int REQUEST_GALLERY1 = 10002;// 图库得到的图片
	private static final int REQUEST_CUT1 = 10003;// 截取过的图片

	private static final int REQUEST_TAKEPHOTO2 = 20001;// 拍照得到的图片
	private static final int REQUEST_GALLERY2 = 20002;// 图库得到的图片
	private static final int REQUEST_CUT2 = 20003;// 截取过的图片
	
	private static final int REQUEST_TAKEPHOTO3 = 30001;// 拍照得到的图片
	private static final int REQUEST_GALLERY3 = 30002;// 图库得到的图片
	private static final int REQUEST_CUT3 = 30003;// 截取过的图片
	
	private static final int REQUEST_TAKEPHOTO4 = 40001;// 拍照得到的图片
	private static final int REQUEST_GALLERY4 = 40002;// 图库得到的图片
	private static final int REQUEST_CUT4 = 40003;// 截取过的图片
	
	private static final int REQUEST_TAKEPHOTO5 = 50001;// 拍照得到的图片
	private static final int REQUEST_GALLERY5 = 50002;// 图库得到的图片
	private static final int REQUEST_CUT5 = 50003;// 截取过的图片
	
	private static final int REQUEST_TAKEPHOTO6 = 60001;// 拍照得到的图片
	private static final int REQUEST_GALLERY6 = 60002;// 图库得到的图片
	private static final int REQUEST_CUT6 = 60003;// 截取过的图片
	
	
	//保存路径
	private String path1 = "",path2="",path3="",path4="",path5="",path6="";
    /**
     * Coordinates first taken from the loaded listing, then overwritten by the map picker; both
     * are sent as-is with the update, so they can be null if the server sent none and no location
     * was picked.
     */
    String lng;
    String lat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity adds itself to the application's shared activities list before building any
		// UI.
		super.onCreate(savedInstanceState);
		App application = (App) getApplication();
		application.activities.add(this);
		setContentView(R.layout.activity_directsupplyrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top=MyWindowUtil.getTop(this);
		// Top padding on the title bar comes from MyWindowUtil.getTop, which keeps the title clear
		// of the area above it.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// Order matters: init reads the layout params of the views found here and starts the
		// network load, whose callback writes into these same views; listeners are attached last.
		findViews();
		init();
		listeners();

	}
	/**
	 * 实例化控件
	 */
	private void findViews() {
		ll_1=(LinearLayout) findViewById(R.id.ll_1);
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
		im_lbs=(ImageView) findViewById(R.id.im_lbs);
		ed_people=(EditText) findViewById(R.id.ed_people);
		// The release layout is reused for editing, so only the button label is changed here.
		btn_sure.setText("确认修改保存");
	}
	/**
	 * 屏幕初始化
	 */
	private void init() {
		// The stored user id is kept for the member_id parameter of the update request.
		member_id = LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams layoutParams1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams layoutParams2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams layoutParams3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams layoutParams4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams layoutParams5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams layoutParams6 = im_6.getLayoutParams();
		int width = MyWindowUtil.getWidth(this);
		// Each slot becomes a square one third of the screen wide, minus 10dp; for example, a
		// 1080px screen with 10dp = 30px gives 1080 / 3 - 30 = 330px on each side.
		layoutParams1.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams2.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams3.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams4.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams5.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams6.width = width / 3-DensityUtils.dp2px(this,10);
		layoutParams1.height = layoutParams1.width;
		layoutParams2.height = layoutParams2.width;
		layoutParams3.height = layoutParams3.width;
		layoutParams4.height = layoutParams4.width;
		layoutParams5.height = layoutParams5.width;
		layoutParams6.height = layoutParams6.width;
		im_1.setLayoutParams(layoutParams1);
		im_2.setLayoutParams(layoutParams2);
		im_3.setLayoutParams(layoutParams3);
		im_4.setLayoutParams(layoutParams4);
		im_5.setLayoutParams(layoutParams5);
		im_6.setLayoutParams(layoutParams6);
		// The listing load starts once the views are sized, so the images loaded later fill the
		// squares.
		getDirectSupplyInfo();
	}
	/**
	 * Fills the form from the listing map that getDirectSupplyInfo parsed with Gson, so JSON
	 * numbers arrive as Double and text as String.
	 */
	void initMassage(Map<String, Object> map){
		try {
			String m_pic1=(String) map.get("m_pic1");
			// A slot is filled only when the path is not null, is not the literal text "null", and
			// passes the length check; otherwise the slot keeps its layout default and its old
			// path stays "".
			if (m_pic1!=null&&!"null".equals(m_pic1)&&m_pic1.length()>1) {
				// Backslashes are turned into forward slashes so the path can be joined to
				// URLManager.MyURL as a URL.
				if (m_pic1.contains("\\")) {
					m_pic1=m_pic1.replace("\\", "/");
				}
				m_pic1_old=m_pic1;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic1, im_1);
			}
			String m_pic2=(String) map.get("m_pic2");
			if (m_pic2!=null&&!"null".equals(m_pic2)&&m_pic2.length()>0) {
				if (m_pic2.contains("\\")) {
					m_pic2=m_pic2.replace("\\", "/");
				}
				m_pic2_old=m_pic2;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic2, im_2);
			}
			String m_pic3=(String) map.get("m_pic3");
			if (m_pic3!=null&&!"null".equals(m_pic3)&&m_pic3.length()>0) {
				if (m_pic3.contains("\\")) {
					m_pic3=m_pic3.replace("\\", "/");
				}
				m_pic3_old=m_pic3;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic3, im_3);
			}
			String m_pic4=(String) map.get("m_pic4");
			if (m_pic4!=null&&!"null".equals(m_pic4)&&m_pic4.length()>0) {
				if (m_pic4.contains("\\")) {
					m_pic4=m_pic4.replace("\\", "/");
				}
				m_pic4_old=m_pic4;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic4, im_4);
			}
			String m_pic5=(String) map.get("m_pic5");
			if (m_pic5!=null&&!"null".equals(m_pic5)&&m_pic5.length()>0) {
				if (m_pic5.contains("\\")) {
					m_pic5=m_pic5.replace("\\", "/");
				}
				m_pic5_old=m_pic5;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic5, im_5);
			}
			String m_pic6=(String) map.get("m_pic6");
			if (m_pic6!=null&&!"null".equals(m_pic6)&&m_pic6.length()>0) {
				if (m_pic6.contains("\\")) {
					m_pic6=m_pic6.replace("\\", "/");
				}
				m_pic6_old=m_pic6;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic6, im_6);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each text field has its own try, so a missing or wrongly typed value only leaves that
		// field unset and does not stop the fields after it.
		try {
			String name=(String) map.get("m_name");
			ed_goodsname.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_address2.setText((String) map.get("m_address"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_area.setText((String) map.get("m_area"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_year.setText((String) map.get("m_year"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_yield.setText((String) map.get("m_yield"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_tel.setText((String) map.get("m_mobile"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_people.setText((String) map.get("m_contact_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The cast expects a Double, as Gson gives for a JSON number; a string or missing
			// price throws, is caught below, and leaves the price field empty.
			double d=(Double) map.get("m_price");
			float f=(float)d;
			int i=(int) d;
			// When the whole-number part equals 88888888, a fixed text is shown instead of the
			// number; otherwise the float form is shown, for example 12.5 shows as "12.5" and 12
			// as "12.0".
			if (i==88888888) {
				ed_goodsprice.setText("面议");
			}else{
				ed_goodsprice.setText(f+"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ed_info.setText((String) map.get("m_describe"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These two reads sit outside any try, so a null map throws here and the exception reaches
		// the caller's catch.
		lng=(String) map.get("lng");
		lat=(String) map.get("lat");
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
		// The whole ll_sku row, not just one child view, opens the product picker.
		findViewById(R.id.ll_sku).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id only; each image slot passes its own take-photo and gallery
		// request codes to getPhoto.
		switch (v.getId()) {
		// 后退
		case R.id.im_back:
			finish();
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
			case R.id.im_lbs:
				// The current coordinates are passed along, so the map can open at the listing's
				// location.
				startActivityForResult(new Intent(this,Activity_WebAddress.class).putExtra("lng", lng).putExtra("lat", lat), ToMap);
				break;
		// Fields are checked in a fixed order, and the first empty one shows its prompt; the break
		// inside the try leaves the switch, so no request is sent.
		case R.id.btn_sure:
			try {
				// 名称
				m_name = ed_goodsname.getText().toString().trim();
				if (m_name.length() < 1) {
					Mytoast.show(this, "请输入产品名称");
					break;
				}
				// 价格
				m_price = ed_goodsprice.getText().toString().trim();
				if (m_price.length() < 1) {
					Mytoast.show(this, "请输入产品价格");
					break;
				}
				// 产地
				m_address = ed_address2.getText().toString().trim();
				if (m_address.length() < 1) {
					Mytoast.show(this, "请输入产地");
					break;
				}
				// 描述
				m_describe = ed_info.getText().toString().trim();
				if (m_describe.length() < 1) {
					Mytoast.show(this, "请输入描述");
					break;
				}
				m_contact_name=ed_people.getText().toString().trim();
				if (m_contact_name.length() < 1) {
					Mytoast.show(this, "请输入联系人姓名");
					break;
				}
				m_mobile=ed_tel.getText().toString().trim();
				if (m_mobile.length() < 1) {
					Mytoast.show(this, "请输入联系电话");
					break;
				}
				m_area=ed_area.getText().toString().trim();
				if (m_area.length() < 1) {
					Mytoast.show(this, "请输入生产面积");
					break;
				}
				m_yield=ed_yield.getText().toString().trim();
				if (m_yield.length() < 1) {
					Mytoast.show(this, "请输入预计产量");
					break;
				}
				m_year=ed_year.getText().toString().trim();
				if (m_year.length() < 1) {
					Mytoast.show(this, "请输入定植年限");
					break;
				}
				// Reached only when all nine trimmed fields are non-empty; images are not
				// required.
				UpdataRelese();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_sku:
			Intent intent = new Intent(this, Activity_SelectSku.class);
			startActivityForResult(intent, ToGetSku);
			break;
		}
	}
	/**
	 * Shows a full-screen popup with take-photo, gallery and cancel buttons; the request codes are
	 * captured as finals so the chosen action reports back under the slot's own code.
	 */
	void getPhoto(final int takePhotoRequest,final int galleryRequest){
		final PopupWindow pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.my_pop, null);
		Button tack = (Button) view.findViewById(R.id.btn_tack_photos);
		Button select = (Button) view.findViewById(R.id.btn_select_photos);
		Button cancle = (Button) view.findViewById(R.id.btn_cancle2);

		// Each action closes the popup after starting the external pick, so the popup is gone when
		// the result arrives.
		tack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataDirectSupply.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataDirectSupply.this, galleryRequest);
				pop.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// Anchored at the bottom of ll_1 with a semi-transparent backdrop over the full screen;
		// being focusable and outside-touchable, a touch outside the content also closes it.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Handles three separate flows in turn: the product picker and the map picker are checked with
	 * RESULT_OK, and then the switch routes the photo request codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ToGetSku && resultCode == RESULT_OK) {
			// Replaces whatever name the user typed with the picked sku_name.
			ed_goodsname.setText(data.getStringExtra("sku_name"));
		}
		if(requestCode==ToMap&&resultCode==RESULT_OK){
        	lng = data.getStringExtra("lng");
        	lat=data.getStringExtra("lat");
    		ed_address2.setText(data.getStringExtra("address"));
        }
		// The photo cases do not look at resultCode; a cancelled pick is passed over because the
		// camera file is missing or data is null.
		switch (requestCode) {
		case REQUEST_TAKEPHOTO1:
			// The camera writes to the shared file Photoget.myfile rather than returning data, so
			// the path is read from that file.
			Uri uri1 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				// Starts the crop for slot 1 with the size argument 300; its result comes back as
				// REQUEST_CUT1.
				Photoget.startPhotoZoom(uri1, 300, this, REQUEST_CUT1);
			}
			break;
		case REQUEST_GALLERY1:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				// A gallery result carries the picked image's Uri in data, which goes straight to
				// the same crop step.
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT1);
			}
			break;
		case REQUEST_CUT1:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle1 = data.getExtras();
				// The cropped image is read from the "data" extra as a Bitmap and then saved to a
				// local file; path1 becoming non-empty is what marks slot 1 for upload.
				Bitmap bitmap1 = bundle1.getParcelable("data");
				if (bitmap1 != null) {
					// 将Bitmap保存到本地目录中
					path1 = LocalDateManager.savePicPath(this, bitmap1);

					im_1.setImageBitmap(bitmap1);
				}
			}

			break;
		case REQUEST_TAKEPHOTO2:
			Uri uri2 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri2, 300, this, REQUEST_CUT2);
			}
			break;
		case REQUEST_GALLERY2:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT2);
			}
			break;
		case REQUEST_CUT2:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle2 = data.getExtras();
				Bitmap bitmap2 = bundle2.getParcelable("data");
				if (bitmap2 != null) {
					// 将Bitmap保存到本地目录中
					path2 = LocalDateManager.savePicPath(this, bitmap2);

					im_2.setImageBitmap(bitmap2);
				}
			}

			break;
		case REQUEST_TAKEPHOTO3:
			Uri uri3 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300, this, REQUEST_CUT3);
			}
			break;
		case REQUEST_GALLERY3:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT3);
			}
			break;
		case REQUEST_CUT3:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle3 = data.getExtras();
				Bitmap bitmap3 = bundle3.getParcelable("data");
				if (bitmap3 != null) {
					// 将Bitmap保存到本地目录中
					path3 = LocalDateManager.savePicPath(this, bitmap3);

					im_3.setImageBitmap(bitmap3);
				}
			}

			break;
		case REQUEST_TAKEPHOTO4:
			Uri uri4 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri4, 300, this, REQUEST_CUT4);
			}
			break;
		case REQUEST_GALLERY4:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT4);
			}
			break;
		case REQUEST_CUT4:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle4 = data.getExtras();
				Bitmap bitmap4 = bundle4.getParcelable("data");
				if (bitmap4 != null) {
					// 将Bitmap保存到本地目录中
					path4 = LocalDateManager.savePicPath(this, bitmap4);

					im_4.setImageBitmap(bitmap4);
				}
			}

			break;
		case REQUEST_TAKEPHOTO5:
			Uri uri5 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300, this, REQUEST_CUT5);
			}
			break;
		case REQUEST_GALLERY5:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT5);
			}
			break;
		case REQUEST_CUT5:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle5 = data.getExtras();
				Bitmap bitmap5 = bundle5.getParcelable("data");
				if (bitmap5 != null) {
					// 将Bitmap保存到本地目录中
					path5 = LocalDateManager.savePicPath(this, bitmap5);

					im_5.setImageBitmap(bitmap5);
				}
			}

			break;
		case REQUEST_TAKEPHOTO6:
			Uri uri6 = Uri.fromFile(Photoget.myfile);// 转为Uri路径
			// 发送裁剪图片的请求
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri6, 300, this, REQUEST_CUT6);
			}
			break;
		case REQUEST_GALLERY6:
			// 在得到的intent中取出图片Uri数据
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300, this, REQUEST_CUT6);
			}
			break;
		case REQUEST_CUT6:
			// 在得到的intent中取出Bitmap类型的数据
			if (data != null) {
				Bundle bundle6 = data.getExtras();
				Bitmap bitmap6 = bundle6.getParcelable("data");
				if (bitmap6 != null) {
					// 将Bitmap保存到本地目录中
					path6 = LocalDateManager.savePicPath(this, bitmap6);

					im_6.setImageBitmap(bitmap6);
				}
			}

			break;
		}
	}
	/**
	 * 上传数据
	 */
	void UpdataRelese() {
		// The network check comes first; with no connection only a toast is shown and nothing is
		// built.
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			// Only slots with a new local file are added, in slot order, each as its saved path
			// paired with its form field name m_picN.
			List<Map<String, String>> paths = new ArrayList<Map<String, String>>();
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				paths.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				paths.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				paths.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				paths.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				paths.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				paths.add(map);
			}
			// Parallel arrays for the upload: if only slots 2 and 5 were replaced, files holds
			// those two files and pathnames is {"m_pic2", "m_pic5"}; with none replaced both
			// arrays are empty.
			File files[] = new File[paths.size()];
			String pathnames[] = new String[paths.size()];
			for (int i = 0; i < paths.size(); i++) {
				File file = new File(paths.get(i).get("path"));
				files[i] = file;
				pathnames[i] = paths.get(i).get("pathname");
			}

			// The wait dialog is started before the call and stopped in every outcome: the error
			// callback, the response callback and the IOException catch.
			try {
				//显示等待框
				LoadDialog.start(this);
				OkHttpClientManager mOkHttpClientManager = OkHttpClientManager
						.getInstance();
				// Sends the chosen files under their field names along with all text fields, the
				// coordinates, the m_id extra and the six old image paths.
				mOkHttpClientManager._postAsyn(
					URLManager.UpdateDirectSupply,
					new ResultCallback<String>() {

						@Override
						public void onError(Request request, Exception e) {
							//隐藏等待框
							LoadDialog.stop();
							L.e(e.toString());
							Mytoast.show(Activity_UpdataDirectSupply.this, "网络长时间未响应");
						}

						@Override
						public void onResponse(String response) {
							//隐藏等待框
							LoadDialog.stop();
							L.e(response.toString());
							ResultManager resultManager=new ResultManager(response);
							// A flag of 1 shows a success toast and closes the screen; 0 and -1
							// only show toasts, so the form stays open for another try; any other
							// flag does nothing.
							switch (resultManager.getFlag()) {
							case -1:
								Mytoast.show(Activity_UpdataDirectSupply.this, "网络不给力");
								break;
							case 0:
								Mytoast.show(Activity_UpdataDirectSupply.this, "保存失败");
								break;
							case 1:
								Mytoast.show(Activity_UpdataDirectSupply.this,"保存成功");
								finish();
								break;
							default:
								break;
							}
						}
					}, files, pathnames,
					new Param("member_id", member_id),
					new Param("m_id", getIntent().getStringExtra("m_id")),
					// 描述
					new Param("m_describe", m_describe),
					// 名字
					new Param("m_name", m_name),
					// 价格
					new Param("m_price", m_price + ""),
					// 面积
					new Param("m_area", m_area + ""),
					//定植年限
					new Param("m_year", m_year),
					//预计产量
					new Param("m_yield", m_yield + ""),
					// 产地
					new Param("m_address", m_address),
					// 经度
					new Param("lng", lng),
					// 纬度
					new Param("lat", lat),
					new Param("m_contact_name", m_contact_name),
					new Param("m_mobile", m_mobile),
					
					new Param("m_pic6_old", m_pic6_old),
					new Param("m_pic5_old", m_pic5_old),
					new Param("m_pic4_old", m_pic4_old),
					new Param("m_pic3_old", m_pic3_old),
					new Param("m_pic2_old", m_pic2_old),
					new Param("m_pic1_old", m_pic1_old));

			} catch (IOException e) {
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataDirectSupply.this, "网络长时间未响应");
			}

		} else {
			// 没开网络
			Mytoast.show(this, "无网络连接");
		}
	}
	/**
	 * Fetches one listing by the "m_id" intent extra and hands its nested "map" object to
	 * initMassage.
	 */
	void getDirectSupplyInfo() {
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			try {
				//显示等待框
				LoadDialog.start(this);
				// A static async post with just the m_id parameter; the form stays blank until the
				// callback fills it.
				OkHttpClientManager.postAsyn(URLManager.DirectSupplyInfo,
						new ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								//隐藏等待框
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataDirectSupply.this, "网络长时间未响应");
							}
							@Override
							public void onResponse(String response) {
								//隐藏等待框
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager resultManager=new ResultManager(response);
								switch (resultManager.getFlag()) {
								// 无网络
								case -1:
									Mytoast.show(Activity_UpdataDirectSupply.this, "网络不给力");
									break;
								// 请求服务器错误或网络错误
								case 0:
									Mytoast.show(Activity_UpdataDirectSupply.this, "网络不给力");
									break;
								// The payload is turned back into a string and parsed as a generic
								// map; the listing fields sit under its "map" key.
								case 1:
									String string = resultManager.getData().toString();
									Map<String, Object> mapmain = new HashMap<String, Object>();
									Map<String, Object> map = new HashMap<String, Object>();
									Gson gson = new Gson();
									try {
										// On bad JSON the catch leaves mapmain as an empty map, so
										// the next step gets a null "map".
										mapmain = (Map<String, Object>) gson.fromJson(string,
												new TypeToken<Map<String, Object>>() {}.getType());
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}
									try {
										// A missing or wrongly typed "map", and any exception that
										// escapes initMassage such as one from a null map, is
										// caught here and leaves the form as it is.
										map = (Map<String, Object>) mapmain.get("map");
										initMassage(map);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								default:
									break;
								}
							}
						}, new Param("m_id", getIntent().getStringExtra("m_id")));

			} catch (Exception e) {
				//隐藏等待框
				LoadDialog.stop();
				e.printStackTrace();
			}

		} else {
			// 没开网络
			Mytoast.show(this, "无网络连接");
		}
	}
}
