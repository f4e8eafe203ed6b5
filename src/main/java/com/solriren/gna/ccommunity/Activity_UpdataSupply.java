/*
 * Edits an existing supply listing. On creation it fetches the listing named by the "m_id" intent
 * extra and fills the form, the six image slots and the coordinates from the returned map. Each
 * image slot goes through a camera or gallery request and then a crop request, and the cropped
 * bitmap is saved to a local path held in path1..path6. On confirm, onClick checks the fields,
 * copies them into the m_ fields, and UpdataRelese posts them as a multipart request with the new
 * image files and the listing's earlier image paths. Every view click goes to the single onClick,
 * which picks the action by view id.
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
import com.solriren.gna.ahome.Activity_WebAddress;
import com.solriren.gna.lbs.LBSManager;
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

public class Activity_UpdataSupply extends Activity implements OnClickListener {

	/**
	 * im_1..im_6 are the six image slots, one per picture key m_pic1..m_pic6 sent to the server.
	 * im_lbs opens the location picker.
	 */
	private ImageView im_back, im_1, im_2, im_3, im_4, im_5, im_6, im_lbs;
	private LinearLayout ll_1;
	private EditText ed_goodsname, ed_goodslevel, ed_goodsprice, ed_spec,
			ed_brand, ed_address2, ed_info, ed_tel, ed_businessname, ed_people,
			ed_city;
	private RadioButton rb_person, rb_business;
	private RadioButton rb_pre, rb_new;
	private RadioGroup rg_1;
	private Button btn_sure;
	private String member_id;
	/**
	 * Server-side paths of the images the listing already had, with backslashes turned to slashes
	 * by initMassage. They stay empty for slots the server left empty, and all six are sent with
	 * every update, whether or not new files are attached.
	 */
	private String m_pic6_old = "", m_pic5_old = "", m_pic4_old = "",
			m_pic3_old = "", m_pic2_old = "", m_pic1_old = "";
	/**
	 * Set only by the confirm branch of onClick, just before UpdataRelese reads them. Loading the
	 * listing writes to the EditTexts, not to these fields.
	 */
	private String m_describe, m_name, m_product_size, m_product_price,
			m_company_name, m_product_address, m_product_address2, m_grade,
			m_brand, m_contact_name, m_mobile;
	/**
	 * 1 when rb_new is checked and 2 when rb_pre is checked. If neither is checked, the value from
	 * the previous confirm, or the default 0, is sent.
	 */
	private int m_product_spot;
	/**
	 * 1 for rb_person and 2 for rb_business, matching the values initMassage reads back from the
	 * listing.
	 */
	private int m_product_type;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Local files of newly cropped images, one per slot. Each stays empty until a crop result
	 * arrives for that slot, and only non-empty paths are uploaded.
	 */
	private String path1 = "", path2 = "", path3 = "", path4 = "", path5 = "",
			path6 = "";
	private LinearLayout ll_title;
	/**
	 * First set from LBSManager in findViews, then replaced by the listing's own values in
	 * initMassage, then by whatever the map picker returns.
	 */
	private String lng, lat;
	/**
	 * Request code for Activity_WebAddress. Its result carries "lng", "lat" and "address".
	 */
	public static final int ToMap = 89;
	public static final int GetSku = 99;
	/**
	 * Request code for Activity_SelectSku. Its "sku_name" result replaces the goods name.
	 */
	public static final int ToGetSku = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_supplyrelease);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// The title bar is padded down by the value MyWindowUtil.getTop returns, and the action
		// bar is hidden so only this layout's own title shows.
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// findViews must run before init. init resizes the image views and starts the fetch, and
		// the fetch callback writes into the fields found here.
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
		im_lbs = (ImageView) findViewById(R.id.im_lbs);
		ed_city = (EditText) findViewById(R.id.ed_city);
		ed_people = (EditText) findViewById(R.id.ed_people);
		// The layout is the release form, so the button label is changed here to the edit wording.
		btn_sure.setText("确认修改保存");
		// Device coordinates act as defaults in case the listing does not provide its own.
		lng = new LBSManager(Activity_UpdataSupply.this).getLong();
		lat = new LBSManager(Activity_UpdataSupply.this).getLat();
	}

	private void init() {
		member_id = LocalDateManager.getUserID(this);
		ViewGroup.LayoutParams params1 = im_1.getLayoutParams();
		ViewGroup.LayoutParams params2 = im_2.getLayoutParams();
		ViewGroup.LayoutParams params3 = im_3.getLayoutParams();
		ViewGroup.LayoutParams params4 = im_4.getLayoutParams();
		ViewGroup.LayoutParams params5 = im_5.getLayoutParams();
		ViewGroup.LayoutParams params6 = im_6.getLayoutParams();
		// Each slot is a square one third of the screen wide minus 10dp. For example, on a 1080px
		// screen at density 3, w is 360 and the side is 360 - 30 = 330px.
		int w = MyWindowUtil.getWidth(Activity_UpdataSupply.this) / 3;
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
		// The fetch starts only after the slots are sized, so the images the loader shows land in
		// final-sized views.
		getSupplyInfo();

	}

	/**
	 * Gson parses JSON numbers as Double, which is why price, type and spot are cast to double
	 * before use. Each text field has its own try, so a wrong type or missing value skips just
	 * that field. The six pictures share one try, so a failure there skips the picture slots after
	 * it.
	 */
	void initMassage(Map<String, Object> map) {
		try {
			String m_pic1 = (String) (map.get("m_pic1"));
			// A picture is shown only when its value is not null, not the text "null", and long
			// enough. Backslashes become slashes before the value is joined to URLManager.MyURL;
			// for example "up\\a.jpg" becomes "up/a.jpg". That normalized path is what gets sent
			// back as the old path.
			if (m_pic1 != null && !"null".equals(m_pic1) && m_pic1.length() > 1) {
				m_pic1 = m_pic1.replace("\\", "/");
				m_pic1_old = m_pic1;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic1, im_1);
			}
			String m_pic2 = (String) (map.get("m_pic2"));
			if (m_pic2 != null && !"null".equals(m_pic2) && m_pic2.length() > 0) {
				m_pic2 = m_pic2.replace("\\", "/");
				m_pic2_old = m_pic2;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic2, im_2);
			}
			String m_pic3 = (String) (map.get("m_pic3"));
			if (m_pic3 != null && !"null".equals(m_pic3) && m_pic3.length() > 0) {
				m_pic3 = m_pic3.replace("\\", "/");
				m_pic3_old = m_pic3;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic3, im_3);
			}
			String m_pic4 = (String) (map.get("m_pic4"));
			if (m_pic4 != null && !"null".equals(m_pic4) && m_pic4.length() > 0) {
				m_pic4 = m_pic4.replace("\\", "/");
				m_pic4_old = m_pic4;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic4, im_4);
			}
			String m_pic5 = (String) (map.get("m_pic5"));
			if (m_pic5 != null && !"null".equals(m_pic5) && m_pic5.length() > 0) {
				m_pic5 = m_pic5.replace("\\", "/");
				m_pic5_old = m_pic5;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic5, im_5);
			}
			String m_pic6 = (String) (map.get("m_pic6"));
			if (m_pic6 != null && !"null".equals(m_pic6) && m_pic6.length() > 0) {
				m_pic6 = m_pic6.replace("\\", "/");
				m_pic6_old = m_pic6;
				imageLoader.displayImage(
						URLManager.MyURL + m_pic6, im_6);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_name = (String) (map.get("m_name"));
			ed_goodsname.setText(m_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_grade = (String) (map.get("m_grade"));
			ed_goodslevel.setText(m_grade);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_product_address = (String) (map.get("m_product_address"));
			ed_address2.setText(m_product_address);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_brand = (String) (map.get("m_brand"));
			ed_brand.setText(m_brand);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_product_address2 = (String) (map.get("m_product_address2"));
			ed_city.setText(m_product_address2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_mobile = (String) (map.get("m_mobile"));
			ed_tel.setText(m_mobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_contact_name = (String) (map.get("m_contact_name"));
			ed_people.setText(m_contact_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A missing price unboxes null and throws, so the catch leaves the field unchanged.
			// Otherwise the value is printed as a float: 12.0 shows as "12.0" and 12.5 as "12.5".
			double m_product_price = (double) (map.get("m_product_price"));
			float m_price = (float) m_product_price;
			// 88888888 marks a price that is open to negotiation
			if (((int) m_product_price) == 88888888) {
				ed_goodsprice.setText("面议");

			} else {
				ed_goodsprice.setText(m_price + "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String m_product_size = (String) (map.get("m_product_size"));
			ed_spec.setText(m_product_size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These lines sit outside any try. A listing without coordinates sets lng and lat to null,
		// and a null map throws here, to be caught by the caller.
		lng = (String) (map.get("lng"));
		lat = (String) (map.get("lat"));
		try {
			// Type 1 checks rb_person and clears the company name. Type 2 checks rb_business and
			// fills the name from "m_company_name". Any other value leaves both radio buttons as
			// they were.
			double m_product_type = (double) (map.get("m_product_type"));
			int type = (int) m_product_type;
			switch (type) {
			case 1:
				rb_person.setChecked(true);
				ed_businessname.setText("");
				break;
			case 2:
				rb_business.setChecked(true);
				String m_company_name = (String) (map.get("m_company_name"));
				ed_businessname.setText(m_company_name);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Spot 1 checks rb_new and spot 2 checks rb_pre. Other values change nothing.
			double m_product_spot = (double) (map.get("m_product_spot"));
			int spot = (int) m_product_spot;
			switch (spot) {
			case 1:
				rb_new.setChecked(true);
				break;
			case 2:
				rb_pre.setChecked(true);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			String m_describe = (String) (map.get("m_describe"));
			ed_info.setText(m_describe);
		} catch (Exception e) {
			e.printStackTrace();
		}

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
		// The SKU row is looked up here because it is not kept in a field.
		findViewById(R.id.ll_sku).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_1:
			// Each slot passes its own camera and gallery codes, so onActivityResult can send the
			// result to the matching crop code and image view.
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
			// The current coordinates go to the picker, and its answer comes back under ToMap.
			startActivityForResult(new Intent(this, Activity_WebAddress.class)
					.putExtra("lng", lng).putExtra("lat", lat), ToMap);
			break;
		case R.id.btn_sure:
			// The checks run in form order. The first empty required field shows a toast and
			// breaks out of the switch, so nothing is sent. Brand is the only text field that may
			// be empty. The company name is required only when rb_business is checked.
			try {
				m_grade = ed_goodslevel.getText().toString().trim();
				if (m_grade.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入产品等级");
					break;
				}
				m_name = ed_goodsname.getText().toString().trim();
				if (m_name.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入产品名称");
					break;
				}
				m_brand = ed_brand.getText().toString().trim();
				m_product_size = ed_spec.getText().toString().trim();
				if (m_product_size.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入产品规格");
					break;
				}
				m_product_price = ed_goodsprice.getText().toString().trim();
				if (m_product_price.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入产品价格");
					break;
				}

				m_product_address = ed_address2.getText().toString().trim();
				if (m_product_address.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入产地");
					break;
				}

				m_product_address2 = ed_city.getText().toString().trim();
				if (m_product_address2.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请选择供货地址");
					break;
				}

				m_describe = ed_info.getText().toString().trim();
				if (m_describe.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入描述");
					break;
				}
				// If neither radio button is checked, m_product_type and m_company_name keep their
				// earlier values.
				if (rb_person.isChecked()) {
					m_product_type = 1;
					m_company_name = "";
				} else if (rb_business.isChecked()) {
					m_product_type = 2;
					m_company_name = ed_businessname.getText().toString()
							.trim();
					if (m_company_name.length() < 1) {
						Mytoast.show(Activity_UpdataSupply.this, "请输入企业名称");
						break;
					}
				}
				m_contact_name = ed_people.getText().toString().trim();
				if (m_contact_name.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入联系人姓名");
					break;
				}
				m_mobile = ed_tel.getText().toString().trim();
				if (m_mobile.length() < 1) {
					Mytoast.show(Activity_UpdataSupply.this, "请输入联系电话");
					break;
				}

				if (rb_new.isChecked()) {
					m_product_spot = 1;
				} else if (rb_pre.isChecked()) {
					m_product_spot = 2;
				}

				// Reached only when every check passed. The fields above are now set for
				// UpdataRelese.
				UpdataRelese();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				break;
			}
			break;
		case R.id.ll_sku:
			startActivityForResult(new Intent(this, Activity_SelectSku.class),
					ToGetSku);
			break;
		}

	}

	/**
	 * Shows a full-screen popup with camera, gallery and cancel buttons. Camera and gallery start
	 * Photoget with the request codes given for the slot. Every button dismisses the popup, and
	 * touching outside it also closes it.
	 */
	void getPhoto(int takePhotoRequest, int galleryRequest) {
		final PopupWindow pop = new PopupWindow(Activity_UpdataSupply.this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		final Button btn_tack_photo = (Button) view
				.findViewById(R.id.btn_tack_photos);
		final Button btn_select_photo = (Button) view
				.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);

		btn_tack_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_UpdataSupply.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_UpdataSupply.this, galleryRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.FILL_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// In PopupWindow, -1 selects the platform's default animation.
		pop.setAnimationStyle(-1);
		// A black backdrop at alpha 0x88, about 53% opaque, darkens the form behind the popup.
		pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The SKU and map results are checked against RESULT_OK first. The photo cases below do not
	 * check resultCode; they go by whether the camera file exists or whether data is non-null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ToGetSku && resultCode == RESULT_OK) {
			ed_goodsname.setText(data.getStringExtra("sku_name"));
		}
		if (requestCode == ToMap && resultCode == RESULT_OK) {
			lng = data.getStringExtra("lng");
			lat = data.getStringExtra("lat");
			ed_city.setText(data.getStringExtra("address"));
		}

		switch (requestCode) {
		// The camera writes to Photoget.myfile. The crop starts only if that file exists, with
		// size 300 and the crop code for this slot.
		case REQUEST_TAKEPHOTO1: {
			Uri uri1 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri1, 300,
						Activity_UpdataSupply.this, REQUEST_CUT1);
			}
			break;
		}
		// A gallery result carries the picked image's Uri in data, which goes straight to the same
		// crop as the camera path.
		case REQUEST_GALLERY1:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT1);
			}
			break;
		// The crop returns a bitmap in the "data" extra. savePicPath stores it and returns the
		// local path that UpdataRelese will upload, and the bitmap is shown in the slot at once.
		case REQUEST_CUT1:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path1 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_1.setImageBitmap(photo);
				}
			}
			break;

		// Slots 2 to 6 repeat the slot 1 flow, each with its own codes, path field and image view.
		case REQUEST_TAKEPHOTO2: {
			Uri uri2 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri2, 300,
						Activity_UpdataSupply.this, REQUEST_CUT2);
			}
			break;
		}
		case REQUEST_GALLERY2:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT2);
			}
			break;
		case REQUEST_CUT2:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path2 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_2.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO3: {
			Uri uri3 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri3, 300,
						Activity_UpdataSupply.this, REQUEST_CUT3);
			}
			break;
		}
		case REQUEST_GALLERY3:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT3);
			}
			break;
		case REQUEST_CUT3:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path3 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_3.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO4: {
			Uri uri4 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri4, 300,
						Activity_UpdataSupply.this, REQUEST_CUT4);
			}
			break;
		}
		case REQUEST_GALLERY4:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT4);
			}
			break;
		case REQUEST_CUT4:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path4 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_4.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_TAKEPHOTO5: {
			Uri uri5 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri5, 300,
						Activity_UpdataSupply.this, REQUEST_CUT5);
			}
			break;
		}
		case REQUEST_GALLERY5:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT5);
			}
			break;
		case REQUEST_CUT5:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path5 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_5.setImageBitmap(photo);
				}
			}
			break;

		case REQUEST_TAKEPHOTO6: {
			Uri uri6 = Uri.fromFile(Photoget.myfile);
			if (Photoget.myfile.exists()) {
				Photoget.startPhotoZoom(uri6, 300,
						Activity_UpdataSupply.this, REQUEST_CUT6);
			}
			break;
		}
		case REQUEST_GALLERY6:
			if (data != null) {
				Photoget.startPhotoZoom(data.getData(), 300,
						Activity_UpdataSupply.this, REQUEST_CUT6);
			}
			break;
		case REQUEST_CUT6:
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					path6 = LocalDateManager.savePicPath(
							Activity_UpdataSupply.this, photo);
					im_6.setImageBitmap(photo);
				}
			}
			break;

		}
	}

	/**
	 * Collects the non-empty new image paths in slot order into two parallel arrays, files and
	 * fileKeys. For example, if only path2 and path5 are set, files has length 2 and fileKeys
	 * holds "m_pic2" and "m_pic5". All text fields, coordinates and the six old paths go as form
	 * parameters, and the listing is identified by the "m_id" intent extra.
	 */
	void UpdataRelese() {
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_UpdataSupply.this, "无网络连接");
		} else {
			List<Map<String, String>> listPath = new ArrayList<Map<String, String>>();
			if (path1.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path1);
				map.put("pathname", "m_pic1");
				listPath.add(map);
			}
			if (path2.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path2);
				map.put("pathname", "m_pic2");
				listPath.add(map);
			}
			if (path3.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path3);
				map.put("pathname", "m_pic3");
				listPath.add(map);
			}
			if (path4.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path4);
				map.put("pathname", "m_pic4");
				listPath.add(map);
			}
			if (path5.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path5);
				map.put("pathname", "m_pic5");
				listPath.add(map);
			}
			if (path6.length() > 0) {
				Map<String, String> map = new HashMap<>();
				map.put("path", path6);
				map.put("pathname", "m_pic6");
				listPath.add(map);
			}
			// Index i of files and index i of fileKeys describe the same slot, so both arrays are
			// filled in the same loop.
			File[] files = new File[listPath.size()];
			String[] fileKeys = new String[listPath.size()];
			for (int i = 0; i < listPath.size(); i++) {
				files[i] = new File(listPath.get(i).get("path"));
				fileKeys[i] = listPath.get(i).get("pathname");
			}

			try {
				// The loading dialog is stopped in both callbacks and in the IOException catch, so
				// it does not stay open after a failure.
				LoadDialog.start(this);
				OkHttpClientManager _manager = OkHttpClientManager
						.getInstance();
				_manager._postAsyn(
						URLManager.UpdateSupply,
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataSupply.this,
										"网络长时间未响应");
							}

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager rm = new ResultManager(response);
								// Flag 1 confirms and closes the screen. Flag 0 reports failure,
								// and -1 and -2 show a network toast. Any other flag only closes
								// the dialog.
								switch (rm.getFlag()) {
								case 1:// 发布成功

									Mytoast.show(Activity_UpdataSupply.this,
											"发布成功");
									finish();
									break;
								case 0:
									Mytoast.show(Activity_UpdataSupply.this,
											"发布失败");

									break;
								case -1:
									Mytoast.show(Activity_UpdataSupply.this,
											"网络不给力");
									break;
								case -2:
									Mytoast.show(Activity_UpdataSupply.this,
											"网络不给力");
									break;
								}

							}
						},
						files,
						fileKeys,
						new Param("m_id", getIntent()
								.getStringExtra("m_id")),
						new Param("m_describe", m_describe), new Param(
								"m_name", m_name), new Param("m_product_size",
								m_product_size), new Param("m_product_price",
								m_product_price + ""), new Param(
								"m_product_type", m_product_type + ""),
						new Param("m_company_name", m_company_name),
						new Param("m_product_spot", m_product_spot + ""),
						new Param("m_product_address", m_product_address),
						new Param("m_product_address2", m_product_address2 + ""),
						new Param("lng", lng), new Param("lat", lat),
						new Param("m_pic6_old", m_pic6_old), new Param(
								"m_pic5_old", m_pic5_old), new Param(
								"m_pic4_old", m_pic4_old), new Param(
								"m_pic3_old", m_pic3_old), new Param(
								"m_pic2_old", m_pic2_old), new Param(
								"m_pic1_old", m_pic1_old), new Param(
								"m_contact_name", m_contact_name), new Param(
								"m_mobile", m_mobile), new Param("m_grade",
								m_grade), new Param("m_brand", m_brand));
			} catch (IOException e) {
				LoadDialog.stop();
				e.printStackTrace();
				Mytoast.show(Activity_UpdataSupply.this, "网络长时间未响应");
			}
		}
	}

	/**
	 * Posts the "m_id" extra to URLManager.Supplyinfo. Only flag 1 fills the form; other flags
	 * show a toast and leave the form empty.
	 */
	void getSupplyInfo() {
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_UpdataSupply.this, "无网络连接");
		} else {
			try {
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.Supplyinfo,
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_UpdataSupply.this,
										"网络长时间未响应");
							}

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager rm = new ResultManager(response);
								switch (rm.getFlag()) {
								case 1:
									// The data payload is turned back into a string and parsed
									// with Gson as a generic map, so nested objects are maps and
									// numbers are Double.
									String mDetail = rm.getData().toString();
									Map<String, Object> map_tips = new HashMap<String, Object>();
									Gson gson = new Gson();

									try {
										// If the parse fails, map_tips stays an empty map.
										// get("map") then returns null, and the exception
										// initMassage throws is caught just below.
										map_tips = gson.fromJson(mDetail,
												new TypeToken<Map<String, Object>>() {
												}.getType());
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									try {
										Map<String, Object> map = (Map<String, Object>) map_tips
												.get("map");
										initMassage(map);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 0:

									Mytoast.show(Activity_UpdataSupply.this,
											"网络不给力");
									break;
								case -1:
									Mytoast.show(Activity_UpdataSupply.this,
											"网络不给力");
									break;

								}
							}
						}, new Param("m_id", getIntent()
								.getStringExtra("m_id")));
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request codes are the slot number times 10000 plus 1 for camera, 2 for gallery and 3 for
	 * crop. For example, slot 4's crop is 40003. This keeps them apart from each other and from
	 * ToMap and ToGetSku.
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
}
