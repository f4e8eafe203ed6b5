/*
 * Shows the details of one direct-supply listing, identified by the "m_id" intent extra. onCreate
 * registers the activity with the App, hides the action bar, pads the title bar, finds the views
 * and calls init, which prepares the image options and posts the id asynchronously. On a flag 1
 * response, the "map" object inside the returned data is stored in the map field and passed to
 * initMassage. initMassage builds the picture URLs for the carousel, fills the text views and
 * wires the navigation link. The call button reads the phone number from the same map field, so it
 * does nothing until a response has been applied.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.app.ActionBar;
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

public class Activity_DirectSupplyInfo extends Activity implements View.OnClickListener {

	private ImageView im_back;//返回
	private ImageCycleView im_1;//多尺寸轮播
	private TextView tv_goodsname;//产品名称
	private TextView tv_goodsprice;//价格
	private TextView tv_area;//单季面积
	private TextView tv_address;//地址
	private TextView tv_go;//GO
	private TextView tv_year;//年产量
	private TextView tv_yield;//平均产量
	private TextView tv_info;//信息
	private TextView tv_tel;//电话
	private TextView tv_people;//联系人
	private Button btn_tel;//联系电话
	private LinearLayout ll_1;
	private LinearLayout ll_title;
	/**
	 * Empty after init, then replaced by the response's "map" object, which may be null if parsing
	 * fails; onClick checks for both cases before reading "m_mobile".
	 */
	private Map<String, Object> map;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Passed unchanged as the third argument of ImageCycleView.setImageResources.
	 */
	public int stype = 0;


	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication(); // 获得App对象
		app.activities.add(this); // 把当前Activity放入集合中
		setContentView(R.layout.activity_directsupplyinfo);

		ActionBar actionBar = getActionBar();
		actionBar.hide();
		ll_title =  (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		// Pushes the title bar's content down by the height MyWindowUtil.getTop returns.
		ll_title.setPadding(0, top , 0, 0);
		findViews();
		init();
		listeners();
	}

	private void findViews(){
		im_back = (ImageView) findViewById(R.id.im_back);
		im_1 = (ImageCycleView) findViewById(R.id.im_1);
		tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
		tv_goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_go = (TextView) findViewById(R.id.tv_go);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_yield = (TextView) findViewById(R.id.tv_yield);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_people = (TextView) findViewById(R.id.tv_people);
		btn_tel = (Button) findViewById(R.id.btn_tel);

		//按屏幕宽度把图片设为正方形
		ViewGroup.LayoutParams params = im_1.getLayoutParams();
		params.width = MyWindowUtil.getWidth(this);
		params.height = MyWindowUtil.getWidth(this);
		im_1.setLayoutParams(params);
		// Hidden until initMassage finds at least one picture URL.
		im_1.setVisibility(View.GONE);
	}

	private void init(){
		// Image loader options with R.drawable.no_img as the image resource.
		options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
		map = new HashMap<String, Object>();
		getDirectSupplyInfo();
	}

	//接收信息
	private ArrayList<String> ImageUrllist = null;
	@SuppressWarnings("unchecked")
	private void initMassage(Map<String, Object> map) {

		try {
			ImageUrllist = new ArrayList<String>();
			String m_pic1 = (String) map.get("m_pic1");
			// Each picture is skipped if it is null, the literal text "null" or empty; m_pic1 also
			// needs more than one character. Backslashes become slashes and every "PNG" becomes
			// "png", so "up\\a.PNG" turns into URLManager.MyURL + "up/a.png". m_pic2 keeps its
			// "PNG" case.
			if(m_pic1 != null && !"null".equals(m_pic1) && m_pic1.length() > 1){
				m_pic1 = m_pic1.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL + m_pic1);
			}
			String m_pic2 = (String) map.get("m_pic2");
			if(m_pic2 != null && !"null".equals(m_pic2) && m_pic2.length() > 0){
				m_pic2 = m_pic2.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL + m_pic2);
			}
			String m_pic3 = (String) map.get("m_pic3");
			if(m_pic3 != null && !"null".equals(m_pic3) && m_pic3.length() > 0){
				m_pic3 = m_pic3.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL + m_pic3);
			}
			String m_pic4 = (String) map.get("m_pic4");
			if(m_pic4 != null && ! "null".equals(m_pic4) && m_pic4.length() > 0){
				m_pic4 = m_pic4.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL + m_pic4);
			}
			String m_pic5 = (String) map.get("m_pic5");
			if(m_pic5 != null && !"null".equals(m_pic5) && m_pic5.length() > 0){
				m_pic5 = m_pic5.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL + m_pic5);
			}
			String m_pic6 = (String) map.get("m_pic6");
			if(m_pic6 != null && !"null".equals(m_pic6) && m_pic6.length() > 0){
				m_pic6 = m_pic6.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL + m_pic6);
			}

			// The click callback does nothing; setImageResources still requires a listener.
			ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

				@Override
				public void onImageClick(int position, View imageView) { 
				}
			};
			// The carousel is filled only when at least one URL was collected; otherwise it stays
			// hidden.
			if(ImageUrllist.size() > 0){
				im_1.setImageResources(ImageUrllist, mAdCycleViewListener,stype);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String m_name = (String) map.get("m_name");
			// Each field sits in its own try, so a value that fails its cast does not stop the
			// remaining fields from being filled.
			tv_goodsname.setText(m_name);
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_address.setText((String) map.get("m_address"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_area.setText((String) map.get("m_area"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_year.setText((String) map.get("m_year"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_yield.setText((String) map.get("m_yield"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_tel.setText((String) map.get("m_mobile"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			tv_people.setText((String) map.get("m_contact_name"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		try {
			// Gson reads JSON numbers into a Map<String, Object> as Double. A missing price fails
			// to unbox and is caught, leaving the price view unchanged. The comparison uses the
			// truncated int, so 88888888.0 shows the special text, while 2.5 is shown as "2.5元/斤".
			double m_price = (Double) map.get("m_price");
			float f = (float) m_price;
			int i = (int) m_price;
			// 88888888 表示价格面议
			if(i == 88888888){
				tv_goodsprice.setText("面议");
			}else{
				tv_goodsprice.setText(f + "元/斤");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			tv_info.setText((String) map.get("m_describe"));
		} catch (Exception e) {
			e.printStackTrace();

		}

		if(ImageUrllist.size() > 0)
			im_1.setVisibility(View.VISIBLE);
		// Captured as finals for the listener; the address is sent as both the title and the
		// content extra, next to the "lng" and "lat" strings.
		final String address = (String) map.get("m_address");
		final String lng = (String) map.get("lng");
		final String lat = (String) map.get("lat");
		tv_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Activity_DirectSupplyInfo.this, Activity_Navigation_Baidu.class);
				i.putExtra("lng", lng);
				i.putExtra("lat", lat);
				i.putExtra("title", address);
				i.putExtra("content", address);
				startActivity(i);
			}
		});
	}

	private void listeners(){
		im_back.setOnClickListener(this);
		btn_tel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.btn_tel:
			// Before a response arrives, or when no number was sent, the button does nothing.
			if (map == null || map.get("m_mobile") == null) {
				break;
			}
			final String tel = (String) map.get("m_mobile");
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("是否 拨打" +tel)  
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					// ACTION_CALL dials at once rather than opening the dialer, so the app needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					startActivity(intent);
				}  
			})  
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
				}  
			})  
			.show(); 
			break;
		}
	}

	/**
	 * 获取直供详情
	 * releaseApi/getOneDirectSupplyList.shtml
	 */
	@SuppressWarnings("unchecked")
	void getDirectSupplyInfo() {

		// Without a network only a toast is shown and no request is made, so the screen keeps its
		// layout defaults.
		if(!NetWorkStatus.isNetworkAvailable(getApplicationContext())){//判断网络连接
			Mytoast.show(Activity_DirectSupplyInfo.this, "无网络连接");
		}else{
			try {

				// The loading dialog is stopped on every exit: in onError, in onResponse and in
				// the outer catch.
				LoadDialog.start(Activity_DirectSupplyInfo.this);
				OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("m_id", getIntent().getStringExtra("m_id"));
				OkHttpClientManager.postAsyn(URLManager.DirectSupplyInfo,new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_DirectSupplyInfo.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager rm = new ResultManager(response);
						// Flags -1 and 0 show the same toast; only 1 fills the screen, and any
						// other flag is ignored.
						switch (rm.getFlag()) {
						case -1:

							Mytoast.show(Activity_DirectSupplyInfo.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_DirectSupplyInfo.this, "网络不给力");
							break;
						case 1:

							String listresult = rm.getData().toString();
							Map<String, Object> mp = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								// The data is turned back into text and reparsed as a map. If
								// parsing fails, mp stays an empty map, so map becomes null and
								// initMassage throws when it reads the address; the try below
								// catches that.
								mp = gson.fromJson(listresult, new TypeToken<Map<String, Object>>() {
								}.getType());
							} catch (JsonSyntaxException e) {

								e.printStackTrace();
							}

							try {
								map = (Map<String, Object>) mp.get("map");
								initMassage(map);
							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						}
					}
				},param1);
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
}
