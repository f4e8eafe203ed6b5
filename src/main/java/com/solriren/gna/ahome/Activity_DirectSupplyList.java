/*
 * Shows a paged, pull-to-refresh list of direct-supply entries fetched from
 * URLManager.DirectSupplyList with the device's coordinates, and opens Activity_DirectSupplyInfo
 * for a tapped row. onCreate looks up the views, init sets up the XListView and requests page 1,
 * and listeners wires the buttons and row taps. onRefresh resets the shared page counter to 1 and
 * onLoadMore raises it before calling getDirectSupplyList. On a failed or empty later page the
 * counter is stepped back, so the next load-more asks for the same page again. A page-1 response
 * replaces the list and builds a new MyAdapter, and a later page appends to the list; MyAdapter
 * reads the activity's list field directly.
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

public class Activity_DirectSupplyList extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView im_back, im_search;
	private LinearLayout ll_title;
	private XListView xlv_1;
	/**
	 * 1-based page number sent to the server. onRefresh sets it to 1, onLoadMore raises it first,
	 * and the failure paths lower it again but never below 1.
	 */
	private int page = 1;
	/**
	 * Rows as parsed by Gson, so numeric values arrive as Double. The list is replaced when page 1
	 * loads and appended to for later pages.
	 */
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	/**
	 * Read from LBSManager just before each request, so every page is sent with the current
	 * coordinates.
	 */
	private String lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_directsupplylist);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		// The top padding from MyWindowUtil.getTop shifts the title bar content down by that many
		// pixels.
		ll_title.setPadding(0, top, 0, 0);
		// findViews must run before init and listeners, because both use the views it looks up.
		findViews();
		init();
		listeners();

	}

	private void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		im_search = (ImageView) findViewById(R.id.im_search);
		xlv_1 = (XListView) findViewById(R.id.xlv_1);

	}

	private DisplayImageOptions options;

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader, this,R.drawable.no_img);
		 // This activity receives the XListView's onRefresh and onLoadMore callbacks, and both
		 // pull gestures are enabled.
		 xlv_1.setXListViewListener(Activity_DirectSupplyList.this);
		 xlv_1.setPullLoadEnable(true);
		 xlv_1.setPullRefreshEnable(true);
		 xlv_1.setRefreshTime("创建");
		// The list must exist before the first response or tap, because the response handler and
		// onItemClick both read it.
		list = new ArrayList<Map<String, Object>>();

		// Requests page 1. The adapter is created only when that response arrives.
		getDirectSupplyList();
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		im_search.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				double mId = (Double) list.get(position - 1).get("m_id");
				// Gson parses numbers in an untyped map as Double, so the id is cast to int before
				// it becomes a string. For example, 105.0 becomes "105".
				String m_id = (int) mId + "";
				startActivity(new Intent(Activity_DirectSupplyList.this,
						Activity_DirectSupplyInfo.class).putExtra("m_id", m_id));
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.im_search:
			startActivity(new Intent(Activity_DirectSupplyList.this,
					Activity_DirectSupplyInfoSearch.class));
			break;
		default:
			break;
		}
	}

	void getDirectSupplyList() {
		// When offline nothing is sent. A load-more page is undone so that page again names the
		// last loaded page, for example 3 goes back to 2.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			if (page > 1) {
				page--;
			}
		} else {
			lng = new LBSManager(this).getLong() ;
			lat = new LBSManager(this).getLat() ;
			try {
				// The dialog is stopped in onError, in onResponse and in the catch below, so it
				// closes however the request ends.
				LoadDialog.start(Activity_DirectSupplyList.this);
				OkHttpClientManager
						.postAsyn(
								URLManager.DirectSupplyList,
								new OkHttpClientManager.ResultCallback<String>() {
									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog.stop();
										L.e(e.toString());
										Mytoast.show(Activity_DirectSupplyList.this, "网络长时间未响应");
										if (page > 1) {
											page--;
										}
									}

									@Override
									public void onResponse(String response) {
										LoadDialog.stop();
										L.e(response.toString());
										ResultManager manager = new ResultManager(response);
										switch (manager.getFlag()) {
										// ResultManager reports a failure here, and the page is
										// rolled back the same way as in the offline branch.
										case -1:
											Mytoast.show(Activity_DirectSupplyList.this, "网络不给力");
											if (page > 1) {
												page--;
											}
											break;
										case 0:
											// An empty first page clears the shown rows. The
											// adapter is notified only if one has already been
											// created.
											if (page == 1) {
												list.clear();
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
												Mytoast.show(getApplicationContext(), "暂无信息");
											} else if(page>1){
												page--;
												Mytoast.show(getApplicationContext(), "没有更多信息");
											}
											break;
										case 1:
											String data = manager.getData()
											.toString();
											List<Map<String, Object>> mlist = new ArrayList<Map<String,Object>>() ;
											Map<String, Object> map = new HashMap<String, Object>() ;
											Gson gson = new Gson() ;
											try {
												// On a JSON syntax error the error is only logged
												// and the empty HashMap created above is kept.
												map = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
												}.getType());
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
											}
											mlist = (List<Map<String, Object>>) map.get("list") ;
											// Page 1, or a later page that arrives before any
											// adapter exists, replaces the list and builds a new
											// adapter. Otherwise the rows are appended and the
											// existing adapter is refreshed.
											if (page == 1 || adapter == null) {
												list = mlist ;
												adapter = new MyAdapter();
												xlv_1.setAdapter(adapter);
											} else {
												list.addAll(mlist);
												adapter.notifyDataSetChanged();
											}
											break;

										default:
											break;
										}
									}

								}, new OkHttpClientManager.Param[] {
										new OkHttpClientManager.Param("page", page + ""),
										new OkHttpClientManager.Param("lng", lng + ""),
										new OkHttpClientManager.Param("lat", lat + ""),
										});
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops both XListView loading indicators and clears the shown refresh time.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getDirectSupplyList();
		// postAsyn returns at once, so onLoad stops the pull indicator while the request is still
		// running. The loading dialog stays up until a callback arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, and the failure paths in getDirectSupplyList step
		// it back.
		page++;
		getDirectSupplyList();
		onLoad();
	}

	/**
	 * Each call reads the activity's list field, so when the page-1 branch swaps the list, the new
	 * adapter sees the new rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from list by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder holder = null;
			// A new row inflates the layout once and caches its child views in a Holder through
			// setTag. A recycled row reuses that Holder.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_directsupplylist, parent, false);

				holder = new Holder();
				holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				holder.tv_perprice = (TextView) view.findViewById(R.id.tv_perprice);
				holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);

				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			try {
				// use the first non-empty picture of m_pic1..m_pic6
				String picPath = (String) list.get(position).get("m_pic1");
				if ( picPath == null || picPath.length() < 1) {
					picPath = (String) list.get(position).get("m_pic2");
					if ( picPath == null || picPath.length() < 1) {
						picPath = (String) list.get(position).get("m_pic3");
						if ( picPath == null || picPath.length() < 1) {
							picPath = (String) list.get(position).get("m_pic4");
							if ( picPath == null || picPath.length() < 1) {
								picPath = (String) list.get(position).get("m_pic5");
								if ( picPath == null || picPath.length() < 1) {
									picPath = (String) list.get(position).get("m_pic6");
								}
							}
						}
					}
				} 
				L.e(position + "--" +picPath);
				if (picPath != null && picPath.length() > 0) {
					// Server paths may contain backslashes. They are turned into slashes and
					// prefixed with URLManager.MyURL, so upload\a.jpg becomes MyURL +
					// upload/a.jpg.
					String mypic = picPath.replace("\\", "/");
					String pic = URLManager.MyURL + mypic;
					imageLoader.displayImage(pic, holder.im_1, options);
				} else {
					holder.im_1.setImageResource(R.drawable.no_img);
				}
			} catch (Exception e) {
				holder.im_1.setImageResource(R.drawable.no_img);
				e.printStackTrace();
			}
			
			try {
				String name = (String) list.get(position).get("m_name");
				holder.tv_name.setText(name);
			} catch (Exception E) {
				E.printStackTrace();
			}

			try {
				holder.tv_area.setText("产地:"+(String) list.get(position).get("m_address"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The price arrives as a Gson Double. A normal price prints as a float, so 2.5
				// shows as 2.5元/斤 and 3 shows as 3.0元/斤.
				double price = (Double) list.get(position).get("m_price");
				float priceFloat = (float) price;
				int priceInt = (int) price;
				// 88888888 marks a negotiable price
				if (priceInt == 88888888) {
					holder.tv_perprice.setText("面议");
				} else {
					holder.tv_perprice.setText(priceFloat+"元/斤");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The distance is hidden first and shown only after it parses. A row without a
				// distance therefore never shows a stale value left over from a recycled view.
				holder.tv_distance.setVisibility(View.GONE);
				double distance = (Double) list.get(position).get("distance");
				// The distance is formatted to one decimal place. A value that rounds to 0.0, such
				// as 0.04, is shown as <0.1km, and 3.46 is shown as 3.5km.
				String gl = new DecimalFormat("0.0").format(distance);
				if (gl.equals("0.0")) {
					gl = "<0.1";
				}
				holder.tv_distance.setText(gl+"km");
				holder.tv_distance.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		class Holder {
			public ImageView im_1;
			public TextView tv_name, tv_area, tv_perprice,
					tv_distance;
		}

	}
}
