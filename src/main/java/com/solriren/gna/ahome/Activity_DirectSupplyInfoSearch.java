/*
 * An Android screen that runs a supply search. It collects a goods name, an address and two price
 * bounds, then posts them with the page number, the type and the current location to
 * URLManager.DirectSupplyList. A successful reply hides the search form and shows the results in a
 * pull-to-refresh XListView. Later pages are added to the same list. The flag field records which
 * view is showing, so back returns from the results to the form before it finishes the activity.
 * Tapping a row opens Activity_DirectSupplyInfo with that row's m_id.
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

@SuppressWarnings("unchecked")
public class Activity_DirectSupplyInfoSearch extends Activity implements
		View.OnClickListener,XListView.IXListViewListener{

	private LinearLayout ll_title;
	private ImageView im_back;
	private ScrollView sv_1;
	private Button btn_soon;
	private EditText ed_goodsname, ed_goodsaddress,ed_price1,ed_price2;	
	private XListView xlv_1;
	/**
	 * Rows parsed from the reply's "list" array, which MyAdapter reads directly. A page-1 reply
	 * replaces this list; any later page is appended to it.
	 */
	private List<Map<String, Object>> list;
	private MyAdapter adapter;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * 0 while the search form is visible and 1 once results are shown. A successful reply sets it
	 * to 1, and the back button resets it to 0.
	 */
	int flag=0;
	
	/**
	 * One-based page number sent with each request. onLoadMore raises it before fetching, and
	 * every failure or empty reply for a later page lowers it again, so it stays on the last page
	 * actually loaded.
	 */
	int page=1;
	
	String type;
	String lng,lat;
	String m_name;
	String m_product_address;
	String m_product_price1;
	String m_product_price2;
	String m_brand;
	String m_grade;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app=(App)getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_directsupplylsitsearch);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int statusBarHeight = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, statusBarHeight, 0, 0);
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		im_back = (ImageView) findViewById(R.id.im_back);
		sv_1=(ScrollView)findViewById(R.id.sv_1);
		ed_goodsname=(EditText)findViewById(R.id.ed_goodsname);
		ed_goodsaddress=(EditText)findViewById(R.id.ed_goodsaddress);
		ed_price1=(EditText)findViewById(R.id.ed_price1);
		ed_price2=(EditText)findViewById(R.id.ed_price2);
		btn_soon = (Button) findViewById(R.id.btn_soon);
		xlv_1=(XListView)findViewById(R.id.xlv_1);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader,
				Activity_DirectSupplyInfoSearch.this,R.drawable.no_img);
		xlv_1.setXListViewListener(this);
		// Enables pull-up loading, so scrolling to the bottom calls onLoadMore.
		xlv_1.setPullLoadEnable(true);
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		btn_soon.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one ahead of the data index, so position 1 reads list[0].
				// Gson turns JSON numbers inside an Object map into Double, so m_id arrives as,
				// for example, 15.0 and is sent on as "15".
				double mId = (Double) list.get(position-1).get("m_id");
				String m_id=(int) mId+"";
				startActivity(new Intent(Activity_DirectSupplyInfoSearch.this,
						Activity_DirectSupplyInfo.class)
						.putExtra("m_id", m_id));
			}
		});
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			// While results are shown, back returns to the search form instead of closing the
			// screen.
			if (flag > 0) {
				sv_1.setVisibility(View.VISIBLE);
				xlv_1.setVisibility(View.GONE);// 隐藏列表，显示原来的搜索布局
				flag = 0;
			} else {
				finish();
			}
			break;
		case R.id.btn_soon:
			try {
				m_name=ed_goodsname.getText().toString().trim();
				m_product_address=ed_goodsaddress.getText().toString().trim();
				m_product_price1=ed_price1.getText().toString().trim();
				m_product_price2=ed_price2.getText().toString().trim();
				// A new search always restarts at page 1, so its reply replaces the old results
				// and builds a fresh adapter.
				page=1;
				getSupplyList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	/**
	 * Sends the current filters and page number. On success it fills or extends the list; on any
	 * failure it shows a toast and, for pages after 1, steps page back so the same page is
	 * requested next time.
	 */
	void getSupplyList() {
		if (!NetWorkStatus
				.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			// Undoes the increment made by onLoadMore, so page never drops below 1 and never skips
			// a page.
			if (page>1) {
				page--;
			}
			return;
		}else{
			// The location is read again for each request, so the reply can give distances from
			// where the device is now.
			lng=new LBSManager(Activity_DirectSupplyInfoSearch.this).getLong();
			lat=new LBSManager(Activity_DirectSupplyInfoSearch.this).getLat();
			try {
				LoadDialog.start(this);
				// The post is asynchronous. The callbacks run later, and they must stop the dialog
				// that was opened just above.
				OkHttpClientManager.postAsyn(URLManager.DirectSupplyList,
						new OkHttpClientManager.ResultCallback<String>() {

							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_DirectSupplyInfoSearch.this,
										"网络长时间未响应");
								if (page>1) {
									page--;
								}
							}

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								@SuppressWarnings("rawtypes")
								ResultManager rm=new ResultManager(response);
								// -1 is a failed request, 0 means no data and 1 carries data. Any
								// other flag value is ignored.
								switch (rm.getFlag()) {
								case -1:
									Mytoast.show(Activity_DirectSupplyInfoSearch.this,
											"网络不给力");
									if (page>1) {
										page--;
									}
									break;

								case 0:
									// Flag 0 means no data. Page 1 reports that there is nothing,
									// while later pages report that there is nothing more. page is
									// rolled back after an empty load-more.
									if (page==1) {
										Mytoast.show(getApplicationContext(), "暂无信息");
									}else if (page>1) {
										Mytoast.show(getApplicationContext(), "没有更多信息");
										page--;
									}
									break;
									
								case 1:
									String data = rm.getData().toString();
									@SuppressWarnings("rawtypes")
									List<Map> list0 = new ArrayList<Map>();
									Map<String,Object> map=new HashMap<String, Object>();
									Gson gson=new Gson();
									try {
										// The data string is parsed as a JSON object, and the
										// result rows are read from its "list" key.
										map=gson.fromJson(data, new TypeToken<Map<String,Object>>(){}.getType());
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									@SuppressWarnings("unchecked")
									List<Map<String,Object>> mlist=(List<Map<String, Object>>) map.get("list");
									// Page 1 installs a new adapter over the new list. Later pages
									// append in place and only notify the existing adapter.
									if (page==1) {
										list=mlist;
										adapter=new MyAdapter();
										xlv_1.setAdapter(adapter);
									}else{
										list.addAll(mlist);
										adapter.notifyDataSetChanged();
									}
									
									sv_1.setVisibility(View.GONE);
									xlv_1.setVisibility(View.VISIBLE);// 显示列表，隐藏搜索布局
									flag = 1;
									break;
								}

							}
						}, new OkHttpClientManager.Param("page", page+""),new OkHttpClientManager.Param("type", type+""),
						new OkHttpClientManager.Param("lng", lng), new OkHttpClientManager.Param("lat", lat),
						new OkHttpClientManager.Param("m_name", m_name),new OkHttpClientManager.Param("m_product_address", m_product_address),
						new OkHttpClientManager.Param("m_product_price1", m_product_price1),new OkHttpClientManager.Param("m_product_price2", m_product_price2)
						);
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 结束上拉加载、下拉刷新
	 */
	private void onLoad() {
		// Clears both the refresh and load-more indicators whichever gesture started them.
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after the request is queued, not when the reply arrives.
		page=1;
		// 从第一页重新获取数据
		getSupplyList();
		// 结束刷新状态
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// If this page later fails or comes back empty, the callback lowers page again.
		page+=1;
		// 获取下一页数据
		getSupplyList();
		// 结束加载状态
		onLoad();
	}
	
	/**
	 * Binds rows straight from the activity's list. getItem and getItemId return placeholders
	 * because the click listener reads list itself.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 复用convertView和Holder
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated only when none is recycled; a recycled view gets its
			// stored Holder back from the tag.
			Holder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_directsupplylist, parent, false);
				holder = new Holder();
				holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				holder.tv_perprice = (TextView) view.findViewById(R.id.tv_perprice);
				holder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			try {
				// Uses the first non-empty of m_pic1 through m_pic6. If all are empty, the
				// placeholder is shown so a recycled row does not keep its old picture.
				String picPath=(String)list.get(position).get("m_pic1");
				if (picPath==null||picPath.length()<1) {
					picPath=(String)list.get(position).get("m_pic2");
					if (picPath==null||picPath.length()<1) {
						picPath=(String)list.get(position).get("m_pic3");
						if (picPath==null||picPath.length()<1) {
							picPath=(String)list.get(position).get("m_pic4");
							if (picPath==null||picPath.length()<1) {
								picPath=(String)list.get(position).get("m_pic5");
								if (picPath==null||picPath.length()<1) {
									picPath=(String)list.get(position).get("m_pic6");
								}
							}
						}
					}
				}
				if (picPath==null||picPath.length()<1) {
					holder.im_1.setImageResource(R.drawable.no_img);
				}else{
					// Backslashes in the stored path become forward slashes before the base URL is
					// prefixed, so "upload\a.jpg" loads MyURL + "upload/a.jpg".
					String mypic = picPath.replace("\\", "/");
					String pic = URLManager.MyURL + mypic;

					imageLoader.displayImage(pic, holder.im_1, options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Each field is set in its own try block, so one missing or mistyped value does not
			// stop the fields after it.
			try {
				String name=(String)list.get(position).get("m_name");
				holder.tv_name.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				holder.tv_area.setText("产地:"+(String)list.get(position).get("m_address"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// A price whose integer part is 88888888 shows "面议" instead of a number. Because
				// the price is truncated, 88888888.5 matches too, while 3.5 is shown as "3.5元/斤".
				double MIAn=88888888;//表示面议的价格标记
				double price=(Double)list.get(position).get("m_price");
				float b=(float)price;
				int c=(int)price;
				if (c==MIAn) {
					holder.tv_perprice.setText("面议");
				}else{
					holder.tv_perprice.setText(b+"元/斤");
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			try {
				// The distance is hidden first and shown only after it formats without error. A
				// recycled row whose new item lacks a distance therefore does not show the
				// previous value.
				holder.tv_distance.setVisibility(View.GONE);
				double distance=(Double) list.get(position).get("distance");
				DecimalFormat df=new DecimalFormat("0.0");
				String gl=df.format(distance);
				// One-decimal formatting rounds anything under 0.05 to "0.0", which is shown as
				// "<0.1km"; 2.36 becomes "2.4km".
				if (gl.equals("0.0")) {
					gl="<0.1";
				}
				holder.tv_distance.setText(gl+"km");
				holder.tv_distance.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Caches a row's child views so getView avoids repeated findViewById calls on recycled
		 * rows.
		 */
		class Holder {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_area;
			public TextView tv_perprice;
			public TextView tv_distance;
		}
		
	}

	
}
