/*
 * Shows the details of one goods listing fetched from the server. onCreate binds the views and
 * then posts the m_id extra to URLManager.Supplyinfo. The asynchronous reply is parsed with Gson
 * into the shared map field, which initMassage copies into the text views, the image carousel and
 * the navigation link. onClick reads the same map to offer a phone call, so the call button does
 * nothing until a reply carrying m_mobile has been stored. Views must be bound before the request
 * starts because the callback writes to them.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pattonsoft.utils.ImageLoaderManager;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.ImageCycleView;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Activity_SupplyInfo extends Activity implements View.OnClickListener {
	private LinearLayout ll_title,ll_city,ll_1;
	/**
	 * Holds the listing returned by the server. It is shared by the response callback, initMassage
	 * and onClick, and it becomes null if the reply has no "map" entry.
	 */
	private Map<String, Object> map;
	private ImageView im_back;
	private ImageCycleView im_1;
	private TextView tv_goodsname, tv_brand, tv_spec,
			tv_goodsprice, tv_ifxh, tv_ifbusinese, tv_businessname,
			tv_area,tv_go,tv_level,tv_address,tv_info,tv_tel,tv_people;
	private Button btn_tel;

	
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Passed unchanged as the third argument of ImageCycleView.setImageResources.
	 */
	public int stype = 0;
	/**
	 * Rebuilt on each call to initMassage. Its size decides whether the carousel is filled and
	 * shown.
	 */
	private ArrayList<String> ImageUrllist = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Adds this screen to the application's shared activities list.
		app.activities.add(this);

		setContentView(R.layout.activity_supplyinfo);
		getActionBar().hide();

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		// Pushes the title bar down by the value from MyWindowUtil.getTop, so its content starts
		// below that offset.
		ll_title.setPadding(0, top, 0, 0);

		// Order matters: init starts the request whose callback fills the views, and listeners
		// needs im_back and btn_tel to be bound first.
		findViews();
		init();
		listeners();
	}

	/**
	 * 寻找view控件
	 */
	private void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		im_1 = (ImageCycleView) findViewById(R.id.im_1);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_spec = (TextView) findViewById(R.id.tv_spec);
		tv_goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
		tv_ifxh = (TextView) findViewById(R.id.tv_ifxh);
		tv_ifbusinese = (TextView) findViewById(R.id.tv_ifbusinese);
		tv_businessname = (TextView) findViewById(R.id.tv_businessname);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_level = (TextView) findViewById(R.id.tv_level);
		ll_city = (LinearLayout) findViewById(R.id.ll_city);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_people = (TextView) findViewById(R.id.tv_people);
		btn_tel = (Button) findViewById(R.id.btn_tel);
		
		// Both sides are set from MyWindowUtil.getWidth, so the carousel is square. It stays
		// hidden until initMassage finds at least one picture path.
		ViewGroup.LayoutParams params = im_1.getLayoutParams();
		params.width = MyWindowUtil.getWidth(this);
		params.height = MyWindowUtil.getWidth(this);
		im_1.setLayoutParams(params);
		im_1.setVisibility(View.GONE);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
		
		// Starting with an empty map lets onClick safely check for m_mobile before any reply has
		// arrived.
		map = new HashMap<String, Object>();
		getSupplyInfo();
	}

	/**
	 * 显示物品信息
	 * @param map
	 */
	private void initMassage(Map<String, Object> map) {

		// Gathers up to six picture paths, m_pic1 to m_pic6. Paths that are null or the literal
		// text "null" are skipped.
		try {
			
			ImageUrllist = new ArrayList<String>();
			String picPath = (String)map.get("m_pic1");
			// For example, "up\a.PNG" becomes URLManager.MyURL + "up/a.png" after the slash and
			// extension replacements.
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>1){
				picPath =picPath.replace("\\", "/");
				picPath = picPath.replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			
			picPath = (String)map.get("m_pic2");
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>0){
				picPath =picPath.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			picPath = (String)map.get("m_pic3");
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>0){
				picPath =picPath.replace("\\", "/");
				picPath = picPath.replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			picPath = (String)map.get("m_pic4");
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>0){
				picPath =picPath.replace("\\", "/");
				picPath = picPath.replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			picPath = (String)map.get("m_pic5");
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>0){
				picPath =picPath.replace("\\", "/");
				picPath = picPath.replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			picPath = (String)map.get("m_pic6");
			if(picPath!=null&&!"null".equals(picPath)&&picPath.length()>0){
				picPath =picPath.replace("\\", "/");
				picPath = picPath.replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+picPath);
			}
			
			ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
				@Override
				public void onImageClick(int position, View imageView) {
				}
			};
			if(ImageUrllist.size()>0){
				im_1.setImageResources(ImageUrllist, mAdCycleViewListener,
						stype);
			}
			

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Each field is read in its own try, so a missing or wrongly typed value leaves only that
		// view blank and the rest still fill.
		try {
			//物品名称
			String name = (String) map.get("m_name");
			tv_goodsname.setText(name);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//品质
			tv_level.setText((String) map.get("m_grade"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//地区
			tv_area.setText((String) map.get("m_product_address"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//品牌商标
			tv_brand.setText((String) map.get("m_brand"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//物品库存地址
			tv_address.setText((String) map.get("m_product_address2"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//物品联系电话
			tv_tel.setText((String) map.get("m_mobile"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//联系人
			tv_people.setText((String) map.get("m_contact_name"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			//物品价格
			double price = (Double) map.get("m_product_price");
			float b = (float) price;
			// A price whose integer part equals 88888888 shows the fixed label instead of a
			// figure. Otherwise, for example, 12.5 is shown as "12.5元/斤" through the float
			// conversion.
			if((int) price == 88888888){
				tv_goodsprice.setText("面议");
			}else{
				tv_goodsprice.setText(b + "元/斤");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			
		}
		try {
			//规格尺寸
			tv_spec.setText((String) map.get("m_product_size"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			double typeValue = (Double) map.get("m_product_type");
			// A value of 1.0 truncates to 1 and shows the first label. A value outside 1 and 2
			// leaves both the type view and the company view unchanged.
			int type = (int) typeValue;
			switch (type) {
			case 1:
				tv_ifbusinese.setText("个人");
				tv_businessname.setText((String) map.get("m_company_name"));
				break;
			case 2:
				tv_ifbusinese.setText("商家");
				tv_businessname.setText((String) map.get("m_company_name"));
				break;
			default:
				break;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			double spotValue = (Double) map.get("m_product_spot");
			// Values other than 1 or 2 leave tv_ifxh unchanged.
			int spot = (int) spotValue;
			switch (spot) {
			case 1:
				tv_ifxh.setText("现货");
				break;
			case 2:
				tv_ifxh.setText("预售");
				break;
			default:
				break;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			//描述信息
			tv_info.setText((String) map.get("m_describe"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// These values are captured when the listing is shown, so the navigation screen gets the
		// values from the reply being displayed.
		final String address = (String) map.get("m_product_address2");
		final String lng = (String) map.get("lng");
		final String lat = (String) map.get("lat");
		tv_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the coordinates and address to the Baidu navigation screen. The address is
				// used as both title and content.
				Intent intent = new Intent(Activity_SupplyInfo.this,
						Activity_Navigation_Baidu.class);
				intent.putExtra("lng", lng);
				intent.putExtra("lat", lat);
				intent.putExtra("title", address);
				intent.putExtra("content", address);

				startActivity(intent);
			}
		});
		// The carousel is revealed only after it has been given at least one URL.
		if(ImageUrllist.size()>0){
			im_1.setVisibility(View.VISIBLE);
		}
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		btn_tel.setOnClickListener(this);
	}

	/**
	 * 按钮事件监听
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回
		case R.id.im_back:
			finish();
			break;
		//一键呼叫
		case R.id.btn_tel:
			// If no listing has been stored yet, or it has no phone number, the tap is ignored.
			if (map == null || map.get("m_mobile") == null) {
				break;
			}
			final String tel = (String) map.get("m_mobile");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The call starts only after the user confirms. The negative button just closes the
			// dialog.
			builder.setMessage("是否 拨打"+tel)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials directly instead of opening the dialer.
									// Android only allows this when the app holds the CALL_PHONE
									// permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + tel));
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

			break;

		default:
			break;
		}

	}


	/***
	 * 获取求购供应信息
	 */
	void getSupplyInfo() {

		// Without a network connection, no request is sent and the views stay empty.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			return;
		}

		try {
			// The loading dialog is stopped on every exit path: the error callback, the response
			// callback and the catch below.
			LoadDialog.start(this);
	
			OkHttpClientManager.postAsyn(
					URLManager.Supplyinfo,
					new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							LoadDialog.stop();
							L.e(e.toString());
							Mytoast.show(Activity_SupplyInfo.this, "网络长时间未响应");
						}

						@Override
						public void onResponse(String response) {
							LoadDialog.stop();
							L.e(response.toString());
							ResultManager rm = new ResultManager(response);
							// A flag of 1 means data is present. Flags 0 and -1 show the same
							// toast, and any other flag is ignored silently.
							switch (rm.getFlag()) {
							case 1:
								String data = rm.getData().toString();
								Map<String, Object> maps = new HashMap<String, Object>();
								Gson gson = new Gson();
								try {
									// If parsing fails, maps stays the empty HashMap, map is set
									// to null, and the call button does nothing afterwards.
									maps = gson.fromJson(data,
											new TypeToken<Map<String, Object>>() {
											}.getType());
								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
								}
								try {
									// The listing is nested under the "map" key of the data
									// object. Storing it in the field is what later gives onClick
									// the phone number.
									map = (Map<String, Object>) maps
											.get("map");
									initMassage(map);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 0:
								Mytoast.show(Activity_SupplyInfo.this, "网络不给力");
								break;
							case -1:
								Mytoast.show(Activity_SupplyInfo.this, "网络不给力");
								break;
							default:
								break;
							}
						}
					}, new OkHttpClientManager.Param("m_id", getIntent().getStringExtra("m_id")));
		} catch (Exception e) {
			LoadDialog.stop();
			e.printStackTrace();
		}
	}
}
