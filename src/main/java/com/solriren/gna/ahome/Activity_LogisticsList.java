/*
 * Shows a paged, pull-to-refresh list of logistics entries fetched from the server. A radio choice
 * between two m_type values filters the list, and each request sends the device's longitude and
 * latitude. The page and m_type fields hold the request state: refresh and the radio buttons reset
 * page to 1, load-more increments it, and a missing network, an error, flag -1 or an empty later
 * page steps it back down. getlogisticsList posts the request asynchronously; on success page 1
 * replaces the backing list and adapter, while later pages append to it. Tapping a row opens
 * Activity_LogisticsInfo with that row's m_id, and MyAdapter renders each row map into an item
 * view.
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

/**
 * 物流信息
 */
public class Activity_LogisticsList extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageView im_back;
	private XListView xlv_1;
	private LinearLayout ll_title;
	// 网络请求基础数据
	private int page = 1;
	/**
	 * One Gson-parsed map per entry; it is replaced wholesale on page 1, appended to for later
	 * pages, and read directly by MyAdapter and the item click handler.
	 */
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	private String lng, lat;
	private RadioGroup rg_status;
	private RadioButton rb_seek, rb_fors;
	private View view1, view2;
	/**
	 * Sent as the m_type parameter: 1 for rb_seek and 2 for rb_fors. It starts at 1, so the first
	 * load matches rb_seek.
	 */
	private int m_type = 1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_logisticslist);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		// Pushes the title bar content down by the offset MyWindowUtil.getTop returns for this
		// activity.
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);

		// Views must be bound before init and listeners use them.
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		xlv_1 = (XListView) findViewById(R.id.xlv_1);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		rg_status = (RadioGroup) findViewById(R.id.rg_status);
		rb_seek = (RadioButton) findViewById(R.id.rb_seek);
		rb_fors = (RadioButton) findViewById(R.id.rb_fors);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);

		xlv_1.setXListViewListener(this);
		xlv_1.setPullLoadEnable(true);
		xlv_1.setPullRefreshEnable(true);
		xlv_1.setRefreshTime("创建");
		// Starts empty so the page-1 "no data" branch has a list to clear even before any data has
		// been assigned.
		list = new ArrayList<Map<String, Object>>();
		// The first load runs with page 1 and m_type 1.
		getlogisticsList();

	}

	private void listeners() {
		im_back.setOnClickListener(this);

		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gson turns JSON numbers in an untyped map into Double, so an id arrives as 12.0
				// and is cast to int to send "12". The position is reduced by one, so the list
				// entry at index 0 is taken from position 1.
				double idValue = (Double) list.get(position - 1).get("m_id");
				String m_id = (int) idValue + "";

				Intent intent = new Intent(Activity_LogisticsList.this, Activity_LogisticsInfo.class);
				startActivity(intent.putExtra("m_id", m_id));

			}
		});

		rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_seek:// 需要服务
					// Switching the filter restarts from the first page, so the response replaces
					// the list instead of appending to it.
					page = 1;
					m_type = 1;
					// The bar under the selected button takes the main colour and the other bar
					// turns white.
					view1.setBackgroundColor(getResources().getColor(R.color.main_color));
					view2.setBackgroundColor(getResources().getColor(R.color.white));
					getlogisticsList();
					break;
				case R.id.rb_fors:// 提供服务
					page = 1;
					m_type = 2;
					view2.setBackgroundColor(getResources().getColor(R.color.main_color));
					view1.setBackgroundColor(getResources().getColor(R.color.white));
					getlogisticsList();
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

		default:
			break;
		}
	}

	/**
	 * 获取物流信息
	 */
	void getlogisticsList() {
		// When offline, a load-more has already incremented page, so it is stepped back to retry
		// the same page next time.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			if (page > 1) {
				page--;
			}
		} else {
			// Coordinates are read again on each request and sent as the lng and lat parameters.
			lng = new LBSManager(this).getLong();
			lat = new LBSManager(this).getLat();
			try {
				// The dialog is stopped again in onError, in onResponse and in the catch below.
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.LogisticsList,
						new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_LogisticsList.this, "网络长时间未响应");
						if (page > 1) {
							page--;
						}

					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);
						// Flag -1 rolls back the page like a network error, 1 carries data, and 0
						// means no rows.
						switch (manager.getFlag()) {
						case -1:
							Mytoast.show(Activity_LogisticsList.this, "网络不给力");
							if (page > 1) {
								page--;
							}

							break;
						case 1:
							String data = manager.getData().toString();
							List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
							Map<String, Object> map = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								// The data object is parsed into a generic map whose "list" entry
								// is itself a list of maps.
								map = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
								}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							mlist = (List<Map<String, Object>>) map.get("list");
							// Page 1, or no adapter yet, replaces the list and attaches a new
							// adapter; otherwise the rows are appended and the existing adapter is
							// notified.
							if (page == 1 || adapter == null) {
								list = mlist;
								adapter = new MyAdapter();
								xlv_1.setAdapter(adapter);

							} else {
								list.addAll(mlist);
								adapter.notifyDataSetChanged();
							}

							break;
						case 0:
							// On page 1 an empty result clears the visible list; on a later page
							// it undoes the increment and reports that there is no more data.
							if (page == 1) {
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								Mytoast.show(Activity_LogisticsList.this.getApplicationContext(), "暂无信息");
							} else if (page > 1) {
								page--;
								Mytoast.show(Activity_LogisticsList.this.getApplicationContext(), "没有更多信息");

							}

							break;
						default:
							break;
						}
					}
				}, new OkHttpClientManager.Param("page", page + ""), new OkHttpClientManager.Param("m_type", m_type + ""),
						new OkHttpClientManager.Param("lng", lng), new OkHttpClientManager.Param("lat", lat));
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ends both the refresh and load-more animations and resets the refresh time label.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getlogisticsList();
		// onLoad runs as soon as the request has been started, not when its response arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Advances before the request; getlogisticsList steps it back if the request fails or the
		// page is empty.
		page++;
		getlogisticsList();
		onLoad();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns null; getView and the item click handler read rows from list by index
			// instead.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {

			// Reuses the row view and its cached child views when one is supplied; otherwise
			// inflates a new row and tags it with a new Holder.
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_logisticslist, viewGroup, false);
				holder = new Holder();
				holder.im_1 = (ImageView) convertView.findViewById(R.id.im_1);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();

			}

			// 图片
			try {
				// Takes the first non-null, non-empty path among m_pic1 to m_pic6, checked in that
				// order.
				String picPath = (String) list.get(i).get("m_pic1");
				if (picPath == null || picPath.length() < 1) {
					picPath = (String) list.get(i).get("m_pic2");
					if (picPath == null || picPath.length() < 1) {
						picPath = (String) list.get(i).get("m_pic3");
						if (picPath == null || picPath.length() < 1) {
							picPath = (String) list.get(i).get("m_pic4");
							if (picPath == null || picPath.length() < 1) {
								picPath = (String) list.get(i).get("m_pic5");
								if (picPath == null || picPath.length() < 1) {
									picPath = (String) list.get(i).get("m_pic6");
								}
							}
						}
					}
				}

				if (picPath != null && picPath.length() > 0) {
					// Backslashes become forward slashes and the path is appended to
					// URLManager.MyURL, so "a\b.jpg" loads MyURL + "a/b.jpg".
					String mypic = picPath.replace("\\", "/");
					String pic = URLManager.MyURL + mypic;
					imageLoader.displayImage(pic, holder.im_1, options);
				} else {
					holder.im_1.setImageResource(R.drawable.no_img);
				}
			} catch (Exception e) {
				// A picture field that is not a String fails the cast and lands here, so the
				// placeholder is shown.
				holder.im_1.setImageResource(R.drawable.no_img);
				e.printStackTrace();
			}
			// 名字
			try {
				holder.tv_name.setText("联系人:" + (String) list.get(i).get("m_name"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 电话
			try {
				holder.tv_tel.setText("联系电话:" + (String) list.get(i).get("m_mobile"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 地址
			try {
				holder.tv_address.setText((String) list.get(i).get("m_address"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 类型
			try {
				// m_type arrives as a Double: 1 shows 求 and 2 shows 供, while any other value
				// leaves whatever text the recycled view already had.
				double typeValue = (Double) list.get(i).get("m_type");
				int m_type = (int) typeValue;
				switch (m_type) {
				case 1:
					holder.tv_type.setText("求");
					break;
				case 2:
					holder.tv_type.setText("供");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 距离
			try {
				// The distance is formatted to one decimal, so 2.36 shows "2.4km"; any value that
				// rounds to "0.0", such as 0.04, shows "<0.1km".
				double distance = (Double) list.get(i).get("distance");
				String gl = new DecimalFormat("0.0").format(distance);
				if (gl.equals("0.0")) {
					gl = "<0.1";
				}
				holder.tv_distance.setText(gl + "km");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches a row's child views on the row through setTag, so findViewById runs only once per
		 * inflated row.
		 */
		class Holder {
			public ImageView im_1;
			public TextView tv_name, tv_tel, tv_type, tv_address, tv_distance;

		}
	}

}
