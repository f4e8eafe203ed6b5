/*
 * Shows a paged, pull-to-refresh list of purchase records fetched from a server, in a sort mode
 * picked with radio buttons. onCreate finds the views, then init sets up image options and the
 * list and makes the first request. Sort changes, refresh and load-more all set the shared page
 * field and call getPurchaseList. That method posts page, type and the current coordinates, and
 * its async callback either replaces or appends to the shared list that MyAdapter reads. When a
 * request for a later page fails or comes back empty, page is stepped back so the next load-more
 * asks for the same page again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Activity_PurchaseList extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView im_back,im_search;
	private XListView xlv_1;
	/**
	 * Rows parsed from the server JSON, read directly by MyAdapter and the item click listener;
	 * replaced on page 1, appended to on later pages.
	 */
	private List<Map<String, Object>> list;
	/**
	 * One-based page number sent as "page"; bumped before a load-more request and stepped back
	 * when that request yields nothing.
	 */
	private int page = 1;
	/**
	 * Sort mode sent as "type": 5 for comprehensive (the initial value), 4 for price, 1 for
	 * distance.
	 */
	private int type = 5;
	private View view1, view2, view3;
	private RadioGroup rg_status;
	private RadioButton rb_byprice, rb_distance, rb_comprehensive;
	private MyAdapter adapter;
	private String lng, lat;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout ll_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_purchaselist);
		getActionBar().hide();
		
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		// Pads the title bar at the top by the offset MyWindowUtil.getTop returns for this
		// activity.
		int top=MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		im_search=(ImageView) findViewById(R.id.im_search);
		xlv_1 = (XListView) findViewById(R.id.xlv_1);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		rg_status = (RadioGroup) findViewById(R.id.rg_status);
		rb_byprice = (RadioButton) findViewById(R.id.rb_byprice);
		rb_distance = (RadioButton) findViewById(R.id.rb_distance);
		rb_comprehensive = (RadioButton) findViewById(R.id.rb_comprehensive);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader,
				Activity_PurchaseList.this, R.drawable.no_img);

		xlv_1.setXListViewListener(this);
		xlv_1.setPullLoadEnable(true);
		xlv_1.setPullRefreshEnable(true);
		xlv_1.setRefreshTime("创建");

		list = new ArrayList<Map<String, Object>>();

		// Runs with page 1 and type 5, so the first rows come in comprehensive order.
		getPurchaseList();
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		im_search.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of list indexes, so position 1 reads list index 0. Gson
				// parses JSON numbers as Double, so an m_id of 12 arrives as 12.0 and is cast to
				// int to pass "12".
				double mId = (Double) list.get(position - 1).get("m_id");
				String m_id = String.valueOf((int) mId);
				startActivity(new Intent(Activity_PurchaseList.this,
						Activity_PurchaseInfo.class).putExtra("m_id", m_id));
			}
		});
		rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each sort button resets page to 1 so the response replaces the list, sets type,
				// and highlights its own indicator view (view2 price, view3 distance, view1
				// comprehensive). rb_screen only opens the search screen and leaves page and type
				// unchanged.
				switch (checkedId) {
				case R.id.rb_byprice:
					page = 1;
					type = 4;

					view2.setBackgroundColor(getResources().getColor(
							R.color.main_color));
					view1.setBackgroundColor(getResources().getColor(
							R.color.white));
					view3.setBackgroundColor(getResources().getColor(
							R.color.white));
					getPurchaseList();
					break;
				case R.id.rb_distance:
					page = 1;
					type = 1;
					view3.setBackgroundColor(getResources().getColor(
							R.color.main_color));
					view2.setBackgroundColor(getResources().getColor(
							R.color.white));
					view1.setBackgroundColor(getResources().getColor(
							R.color.white));
					getPurchaseList();
					break;
				case R.id.rb_comprehensive:
					page = 1;
					type = 5;
					view1.setBackgroundColor(getResources().getColor(
							R.color.main_color));
					view2.setBackgroundColor(getResources().getColor(
							R.color.white));
					view3.setBackgroundColor(getResources().getColor(
							R.color.white));
					getPurchaseList();
					break;
				case R.id.rb_screen:
					startActivity(new Intent(Activity_PurchaseList.this,
							Activity_PurchaInfoSearch.class));
					break;
				default:
					break;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_search:
			this.startActivity(new Intent(this,
					Activity_PurchaInfoSearch.class));
			
			break;

		default:
			break;
		}
	}

	/**
	 * 采购信息列表接口
	 */
	void getPurchaseList() {
		// With no network nothing is sent, and a load-more's page increment is undone so a retry
		// asks for the same page.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_PurchaseList.this, "无网络连接");
			if (page > 1) {
				page--;
			}
		} else {
			// Coordinates are read again for every request, so distance sorting uses the latest
			// location LBSManager reports.
			LBSManager lbs = new LBSManager(Activity_PurchaseList.this);
			lng = lbs.getLong();
			lat = lbs.getLat();
			try {
				LoadDialog.start(Activity_PurchaseList.this);
				OkHttpClientManager
						.postAsyn(
								URLManager.PurchaseList,
								new OkHttpClientManager.ResultCallback<String>() {

									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(
												Activity_PurchaseList.this,
												"网络长时间未响应");
										if (page > 1) {
											page--;
										}
									}

									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager rm = new ResultManager(
												response);

										// Flag -1 means a data error, 0 means no rows and 1 means
										// success; any other flag leaves the list as it is.
										switch (rm.getFlag()) {
										case -1:
											// 数据异常
											Mytoast.show(
													Activity_PurchaseList.this,
													"网络不给力");
											if (page > 1) {
												page--;
											}

											break;
										case 0:
											// An empty first page clears the rows already shown,
											// while an empty later page only rolls page back and
											// keeps what is loaded.
											if (page == 1) {
												list.clear();
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
												Mytoast.show(
														getApplicationContext(),
														"暂无信息");
											} else if (page > 1) {
												page--;
												Mytoast.show(
														getApplicationContext(),
														"没有更多信息");
											}
											break;
										case 1:
											// The payload is a JSON object whose "list" entry
											// holds the rows; Gson turns it into nested maps whose
											// numbers are Doubles.
											String data = rm.getData()
													.toString();

											List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
											Map<String, Object> map = new HashMap<String, Object>();
											Gson gson = new Gson();
											try {
												map = gson
														.fromJson(
																data,
																new TypeToken<Map<String, Object>>() {
																}.getType());
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}
											mlist = (List<Map<String, Object>>) map
													.get("list");
											// MyAdapter reads the outer list field, so on page 1,
											// or before any adapter exists, the field is
											// reassigned and a new adapter is attached. Later
											// pages append in place and only notify.
											if (page == 1 || adapter == null) {
												list = mlist;
												adapter = new MyAdapter();
												xlv_1.setAdapter(adapter);
											} else {
												list.addAll(mlist);
												adapter.notifyDataSetChanged();
											}

											break;
										}
									}
								}, new OkHttpClientManager.Param("page", page + ""), new OkHttpClientManager.Param(
										"type", type + ""), new OkHttpClientManager.Param("lng",
										lng), new OkHttpClientManager.Param("lat", lat));
			} catch (Exception e) {
				// An exception thrown while sending the request still dismisses the loading dialog
				// started above.
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops both XListView indicators; called right after the request is sent, not when it
	 * completes, since getPurchaseList returns before the response arrives.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getPurchaseList();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; getPurchaseList decrements it again if the request fails
		// or returns no rows.
		page++;
		getPurchaseList();
		onLoad();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the outer list field, so a list reassigned in the callback is picked up on
			// the next notify.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// The row click listener reads list directly, so getItem and getItemId return fixed
			// values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Holder holder;
			// Recycles rows: a new row is inflated and its views cached in a Holder tag only when
			// no convertView is supplied.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_purchaselist, parent, false);
				holder = new Holder();
				holder.im_1 = (ImageView) convertView.findViewById(R.id.im_1);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView
						.findViewById(R.id.tv_area);
				
				holder.tv_perprice=(TextView) convertView.findViewById(R.id.tv_perprice);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			try {
				// Takes the first non-empty of m_pic1 to m_pic6, turns backslashes into slashes
				// and prefixes URLManager.MyURL, e.g. "img\a.jpg" loads MyURL + "img/a.jpg". No
				// picture, or a non-String value, shows no_img.
				String pic = (String) list.get(position).get("m_pic1");

				if (pic == null || pic.length() < 1) {
					pic = (String) list.get(position).get("m_pic2");
					if (pic == null || pic.length() < 1) {
						pic = (String) list.get(position).get("m_pic3");
						if (pic == null || pic.length() < 1) {
							pic = (String) list.get(position).get("m_pic4");
							if (pic == null || pic.length() < 1) {
								pic = (String) list.get(position).get("m_pic5");
								if (pic == null || pic.length() < 1) {
									pic = (String) list.get(position).get(
											"m_pic6");
								}
							}
						}
					}
				}
				if (pic != null && pic.length() > 0) {
					String mypic = pic.replace("\\", "/");
					pic = URLManager.MyURL + mypic;
					imageLoader.displayImage(pic, holder.im_1, options);
				} else {
					holder.im_1.setImageResource(R.drawable.no_img);
				}
			} catch (Exception e) {
				holder.im_1.setImageResource(R.drawable.no_img);
				e.printStackTrace();
			}
			// Each field is filled in its own try block, so a missing or mistyped value skips only
			// that field.
			try {
				String m_name = (String) list.get(position).get("m_name");
				holder.tv_name.setText(m_name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String m_address = (String) list.get(position).get("m_address");

				holder.tv_area.setText("产地:" + m_address);

			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The Double quantity is truncated, e.g. 12.7 shows as 12 followed by 斤 and the
				// sku_name.
				int m_num = (int) ((double) (Double) list.get(position).get(
						"m_num"));
				holder.tv_num.setText(m_num + "斤"
						+ (String) list.get(position).get("sku_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				
				// The price is shown as a float, e.g. 3.5 gives "3.5元/斤". A price whose integer
				// part is 88888888 shows the fixed text 面议 instead.
				double m_price = (double) (Double) list.get(position).get("m_price");
				float f_price=(float)m_price;
				int m_price1=(int)m_price;
				if(m_price1==88888888){
					holder.tv_perprice.setText("面议");
				}else{
				holder.tv_perprice.setText(f_price+"元/斤");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				double distance = (double) (Double) list.get(position).get(
						"distance");
				// Zero distance shows blank. Other values get one decimal place, e.g. 2.34 becomes
				// "2.3km", and a value that formats to "0.0", such as 0.02, becomes "<0.1km".
				if (distance == 0) {
					holder.tv_distance.setText("");
				} else {
					DecimalFormat decimalFormat = new DecimalFormat("0.0");
					String str1 = decimalFormat.format(distance);
					if (str1.equals("0.0")) {
						str1 = "<0.1";
					}
					holder.tv_distance.setText(str1 + "km");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		class Holder {
			public ImageView im_1;
			public TextView tv_name, tv_area, tv_perprice,tv_num, tv_distance;
		}
	}
}
