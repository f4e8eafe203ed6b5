/*
 * Lets the user fill a supply search form (name, grade, origin, brand, price range), posts those
 * values with the device's longitude, latitude and a page number to URLManager.SupplyList, and
 * shows the returned rows in a paged XListView. The search button copies the form text into the m_
 * fields and resets page to 1, then getSupplyList sends them; its callback either replaces or
 * extends the shared list depending on page. The field flag records whether the results have
 * replaced the form, so the back button first returns to the form and only finishes the activity
 * when the form is showing. MyAdapter draws each row from the same list, and tapping a row opens
 * Activity_SupplyInfo with that row's m_id.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.lbs.LBSManager;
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
import com.pattonsoft.utils.views.LoadDialog;
import com.pattonsoft.utils.views.XListView;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * described :供应信息-搜索
 */
public class Activity_SupplyInfoSearch extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout ll_title;
	private ImageView im_back;
	private ScrollView sv_1;
	private EditText ed_goodsname, ed_goodslevel, ed_goodsaddress,
			ed_goodsbrand, ed_price1, ed_price2;
	private Button btn_soon;
	private XListView xlv_1;
    /**
     * 0 while the search form is visible, set to 1 once a successful page has swapped the form for
     * the result list.
     */
    int flag = 0;
	String lng, lat;
	String m_name, m_grade, m_product_address, m_brand, m_product_price1,
			m_product_price2;
	String type;
	/**
	 * 1-based page number sent with every request; page 1 means replace the results, higher pages
	 * append.
	 */
	int page = 1;
	/**
	 * Rows parsed by Gson, one map per supply entry; read by the adapter and by the item click
	 * handler, so it must be set before either runs.
	 */
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) this.getApplication();
		// Registers this activity in the application's shared activities list.
		app.activities.add(this);
		setContentView(R.layout.activity_supplylsitsearch);
		this.getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int t = MyWindowUtil.getTop(this);
		// Pads the title bar's top by the value MyWindowUtil.getTop returns for this activity.
		ll_title.setPadding(0, t, 0, 0);

		this.findViews();
		this.init();
		this.listeners();
	}

	private void findViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		im_back = (ImageView) findViewById(R.id.im_back);
		sv_1 = (ScrollView) findViewById(R.id.sv_1);
		ed_goodsname = (EditText) findViewById(R.id.ed_goodsname);
		ed_goodslevel = (EditText) findViewById(R.id.ed_goodslevel);
		ed_goodsaddress = (EditText) findViewById(R.id.ed_goodsaddress);
		ed_goodsbrand = (EditText) findViewById(R.id.ed_goodsbrand);
		ed_price1 = (EditText) findViewById(R.id.ed_price1);
		ed_price2 = (EditText) findViewById(R.id.ed_price2);
		btn_soon = (Button) findViewById(R.id.btn_soon);
		xlv_1 = (XListView) findViewById(R.id.xlv_1);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader,this,
				R.drawable.no_img);
		xlv_1.setXListViewListener(this);
		// With load-more enabled, XListView calls onLoadMore, which requests the next page.
		xlv_1.setPullLoadEnable(true);
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		btn_soon.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Gson turns JSON numbers inside a Map<String, Object> into Double, so the id is
				// cast to Double and truncated to int before becoming text, e.g. 42.0 becomes
				// "42". The row is read at position - 1, so the code treats data row 0 as sitting
				// at list position 1.
				double mid = (Double) list.get(position - 1).get("m_id");
				String m_id = "" + (int) mid;
				startActivity(new Intent(Activity_SupplyInfoSearch.this,
						Activity_SupplyInfo.class).putExtra("m_id", m_id));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			// Results showing: go back to the form instead of closing, and reset flag so the next
			// back press finishes.
			if(flag>0){
				sv_1.setVisibility(View.VISIBLE);
				xlv_1.setVisibility(View.GONE);
				flag=0;
			}else{
				finish();
			}
			break;
		case R.id.btn_soon:
			try {
				m_name = ed_goodsname.getText().toString().trim();
				m_grade = ed_goodslevel.getText().toString().trim();
				m_product_address = ed_goodsaddress.getText().toString().trim();
				m_brand = ed_goodsbrand.getText().toString().trim();
				m_product_price1 = ed_price1.getText().toString().trim();
				m_product_price2 = ed_price2.getText().toString().trim();
				// A new search restarts at page 1 so the reply replaces the old results instead of
				// being appended to them.
				page = 1;
				getSupplyList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	void getSupplyList() {
		// Without a network no request is sent; the page step from onLoadMore is undone below so
		// the page is retried later.
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			// 确定用户位置并存储
			lng = new LBSManager(this).getLong();
			lat = new LBSManager(this).getLat();
			try {
				LoadDialog.start(this);
				String url = URLManager.SupplyList;
				// postAsyn returns at once; the list only changes later inside onResponse, and the
				// loading dialog started above is closed in whichever callback runs.
				OkHttpClientManager
						.postAsyn(
								url,
								new OkHttpClientManager.ResultCallback<String>() {
									@SuppressWarnings("unchecked")
									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_SupplyInfoSearch.this,
												"网络长时间未响应");
										if (page > 1) {
											page--;
										}
									}

									@SuppressWarnings({ "unchecked" })
									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager r = new ResultManager(
												response);
										switch (r.getFlag()) {
										// -1 from ResultManager is handled as a failed request, so
										// the page step is undone like in onError.
										case -1:
											Mytoast.show(
													Activity_SupplyInfoSearch.this,
													"网络不给力");
											if (page > 1) {
												page--;
											}
											break;
										// 0 means no rows: on page 1 the search found nothing; on
										// a later page the end was reached, so page steps back and
										// the next load-more asks for the same page.
										case 0:
											if (page == 1) {
												Mytoast.show(getApplicationContext(),
														"暂无信息");
											}else if (page > 1) {
												Mytoast.show(getApplicationContext(),
														"没有更多信息");
												page--;
											}
											break;
										case 1:
											String result = r.getData()
													.toString();
											List<Map<String, Object>> ls = new ArrayList<Map<String, Object>>();
											Map<String, Object> maps = new HashMap<String, Object>();
											Gson gson = new Gson();
											try {
												// If the JSON does not parse, maps stays the empty
												// HashMap made above and get("list") gives null.
												maps = gson.fromJson(
														result,
														new TypeToken<Map<String, Object>>() {
														}.getType());
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}
											ls = (List<Map<String, Object>>) maps
													.get("list");
											// Page 1 sets a fresh list and adapter; later pages
											// add to the existing list and notify the adapter, so
											// rows already shown stay in place.
											if (page == 1) {
												list = ls;
												adapter = new MyAdapter();
												xlv_1.setAdapter(adapter);
											} else {
												list.addAll(ls);
												adapter.notifyDataSetChanged();
											}
											// Any successful page hides the form and shows the
											// results, which is what the back button checks
											// through flag.
											sv_1.setVisibility(View.GONE);
											xlv_1.setVisibility(View.VISIBLE);
											flag = 1;
											break;
										}
									}
								},

								new OkHttpClientManager.Param("page", ""
										+ page),
								new OkHttpClientManager.Param("type", ""
										+ type),
								new OkHttpClientManager.Param("lng", lng),
								new OkHttpClientManager.Param("lat", lat),
								new OkHttpClientManager.Param("m_name", m_name),
								new OkHttpClientManager.Param("m_grade",
										m_grade),
								new OkHttpClientManager.Param(
										"m_product_address",
										m_product_address),
								new OkHttpClientManager.Param("m_brand",
										m_brand),
								new OkHttpClientManager.Param(
										"m_product_price1",
										m_product_price1),
								new OkHttpClientManager.Param(
										"m_product_price2",
										m_product_price2));
			} catch (Exception e) {
				// Closes the loading dialog if building or sending the request throws, since no
				// callback will close it then.
				LoadDialog.stop();
				e.printStackTrace();
			}
		} else {
			Mytoast.show(Activity_SupplyInfoSearch.this, "无网络连接");
			if (page > 1) {
				page--;
			}
		}
	}

	/**
	 * Stops both pull indicators and sets an empty refresh time label.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the last saved search from page 1; the form fields are not read
		// again here.
		page = 1;
		getSupplyList();
		// onLoad runs right after the request is sent, not when the reply arrives, so the
		// indicators close while the request is still running.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request and lowered again when the page fails or comes back
		// empty, so the next load-more asks for the same page again.
		page++;
		getSupplyList();
		onLoad();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns null and 0; the click handler reads rows from list directly instead of through
		 * the adapter.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			Holder holder = null;
			// Inflates and caches child views only for a new row; recycled rows reuse the Holder
			// stored in the view's tag.
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.item_supplylist,
						parent, false);
				holder = new Holder();
				holder.im_1 = (ImageView) v.findViewById(R.id.im_1);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) v.findViewById(R.id.tv_area);
				holder.tv_supplycity = (TextView) v.findViewById(R.id.tv_supplycity);
				holder.tv_perprice = (TextView) v.findViewById(R.id.tv_perprice);
				holder.tv_distance = (TextView) v.findViewById(R.id.tv_distance);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			try {
				String picPath = (String) list.get(position).get("m_pic1");
				// Each level falls through to the next picture key when the current one is null or
				// empty, taking the first non-empty of m_pic1 to m_pic6. If all are empty the
				// placeholder is shown, so a recycled row does not keep its old picture.
				if (picPath == null || (picPath != null && picPath.length() < 1)) {
					picPath = (String) list.get(position).get("m_pic2");
					if (picPath == null
							|| (picPath != null && picPath.length() < 1)) {
						picPath = (String) list.get(position).get("m_pic3");
						if (picPath == null
								|| (picPath != null && picPath.length() < 1)) {
							picPath = (String) list.get(position).get("m_pic4");
							if (picPath == null
									|| (picPath != null && picPath.length() < 1)) {
								picPath = (String) list.get(position).get(
										"m_pic5");
								if (picPath == null
										|| (picPath != null && picPath.length() < 1)) {
									picPath = (String) list.get(position).get(
											"m_pic6");
								}
							}
						}
					}
				}
				if (picPath != null && picPath.length() > 0) {
					// Backslashes become forward slashes before the path is joined to the base
					// URL, e.g. "upload\\a.jpg" becomes "upload/a.jpg".
					String img_path = picPath.replace("\\", "/");
					String thepath = URLManager.MyURL
							+ img_path;
					imageLoader.displayImage(thepath, holder.im_1, options);
				} else {
					holder.im_1.setImageResource(R.drawable.no_img);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each field has its own try block, so a missing or wrongly typed value for one key
			// skips just that field and the rest of the row is still filled.
			try {
				String name = (String) list.get(position).get("m_name");
				holder.tv_name.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String area = (String) list.get(position).get(
						"m_product_address");
				holder.tv_area.setText("产地:" + area);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String area2 = (String) list.get(position).get(
						"m_product_address2");
				holder.tv_supplycity.setText("供货城市:" + area2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The price arrives as a Double; a value whose integer part equals 88888888 shows
				// a fixed label instead of a price, otherwise the float form is shown with a unit,
				// e.g. 2.5 gives "2.5元/斤".
				double priced = (Double) list.get(position).get(
						"m_product_price");
				float f = (float) priced;
				int i = (int) priced;
				if (i == 88888888) {
					holder.tv_perprice.setText("面议");
				} else {
					holder.tv_perprice.setText(f + "元/斤");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				double distance = (Double) list.get(position).get("distance");
				// One decimal place: 2.36 shows "2.4km", while a distance that rounds to "0.0",
				// such as 0.04, shows "<0.1km".
				DecimalFormat formater = new DecimalFormat("0.0");
				String gl = formater.format(distance);
				if (gl.equals("0.0")) {
					gl = "<0.1";
				}
				holder.tv_distance.setText(gl + "km");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}

		class Holder {
			public ImageView im_1;
			public TextView tv_name, tv_area, tv_supplycity, tv_perprice,
					tv_distance;
		}
	}
}
