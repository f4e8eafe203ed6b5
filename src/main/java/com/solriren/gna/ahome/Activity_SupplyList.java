/*
 * Shows a paged, pull-to-refresh list of supply entries fetched from the server and opens a detail
 * screen for a tapped row. onCreate looks up the views, then init prepares image options and
 * requests the first page. The sort buttons, pull-to-refresh and load-more each set or step the
 * shared page counter and then call getSupplyList, which posts the page, sort type and device
 * location. The async response either replaces the list and adapter (first page) or appends to the
 * list, and MyAdapter renders each map from that shared list.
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

public class Activity_SupplyList extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private ImageView im_back,im_search;
	private LinearLayout ll_title;
	private XListView xlv_1;
	/**
	 * page is the page number sent with the next request and is stepped back on failure paths so a
	 * retry asks for the same page; type is the sort code sent with it, 5 until a sort button
	 * changes it.
	 */
	private int page=1,type=5;
	private RadioGroup rg_status;
	private RadioButton rb_distance,rb_byprice,rb_comprehensive,rb_screen;
	private View view1,view2,view3;
	private MyAdapter adapter;
	/**
	 * Rows come from Gson parsing into generic maps, so every JSON number arrives as a Double; the
	 * item click and the adapter cast numeric fields accordingly.
	 */
	private List<Map<String, Object>> list;
	private String lng,lat;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
        app.activities.add(this);
		setContentView(R.layout.activity_supplylist);
		getActionBar().hide();
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		int top=MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		findViews();
		init();
		listeners();
	}
	private void findViews() {
		im_back=(ImageView) findViewById(R.id.im_back);
		im_search=(ImageView) findViewById(R.id.im_search);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		xlv_1=(XListView) findViewById(R.id.xlv_1);
		im_back=(ImageView) findViewById(R.id.im_back);
		rg_status=(RadioGroup) findViewById(R.id.rg_status);
		rb_byprice=(RadioButton) findViewById(R.id.rb_byprice);
		rb_distance=(RadioButton) findViewById(R.id.rb_distance);
		rb_comprehensive=(RadioButton) findViewById(R.id.rb_comprehensive);
	}
	private void init() {
		
		 // These options are reused by every displayImage call in the adapter, with no_img passed
		 // as the fallback drawable.
		 options=ImageLoaderManager.setImageLoder(imageLoader,this,R.drawable.no_img);
		xlv_1.setXListViewListener(this);
		xlv_1.setPullLoadEnable(true);
		xlv_1.setPullRefreshEnable(true);
		xlv_1.setRefreshTime("创建");
		list=new ArrayList<Map<String,Object>>();
		// The first request goes out with page 1 and type 5.
		getSupplyList();
		
	}
	private void listeners() {
		im_back.setOnClickListener(this);
		im_search.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions are offset by one from list indexes, so position 1 maps to
				// entry 0. The id arrives as a Double, e.g. 12.0, and is cut to an int to send
				// "12" rather than "12.0".
				double mId =(Double) list.get(position-1).get("m_id");
				String m_id = (int)mId +"";
				startActivity(new Intent(Activity_SupplyList.this,Activity_SupplyInfo.class).putExtra("m_id", m_id));
			}
		});
		rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                     public void onCheckedChanged(RadioGroup group, int checkedId) {
                         switch (checkedId) {
                         //综合排序
                         case R.id.rb_comprehensive:
                        	 // Each sort choice restarts at page 1, sends its own type code and
                        	 // highlights one of the three indicator views; the screen choice only
                        	 // opens the search screen and does not reload the list.
                        	 page=1;
                        	 type=5;
                        	 view1.setBackgroundColor(getResources().getColor(R.color.main_color));
             				view2.setBackgroundColor(getResources().getColor(R.color.white));
             				view3.setBackgroundColor(getResources().getColor(R.color.white));
                        	 getSupplyList();
                        	 break;
                         //按距离显示
                         case R.id.rb_distance:
                        	 page=1;
                        	 type=1;
                        	 view3.setBackgroundColor(getResources().getColor(R.color.main_color));
             				view2.setBackgroundColor(getResources().getColor(R.color.white));
             				view1.setBackgroundColor(getResources().getColor(R.color.white));
                        	 getSupplyList();
                        	 break;
                         //按价格显示
                         case R.id.rb_byprice:
                        	 page=1;
                        	 type=4;
                        	 view2.setBackgroundColor(getResources().getColor(R.color.main_color));
             				view1.setBackgroundColor(getResources().getColor(R.color.white));
             				view3.setBackgroundColor(getResources().getColor(R.color.white));
                        	 getSupplyList();
                        	 break;
                           //按筛选
                         case R.id.rb_screen:
                            startActivity(new Intent(Activity_SupplyList.this,Activity_SupplyInfoSearch.class));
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
			startActivity(new Intent(this,Activity_SupplyInfoSearch.class));
			break;
		default:
			break;
		}
	}
	void getSupplyList() {
		// Without a network no request is made; the page counter is stepped back so that a
		// load-more that raised it from 2 to 3 returns to 2, and it never goes below 1.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			if (page > 1) {
				page--;
			}
		}else {
			// Location is read again on every request, so a refresh uses the current coordinates.
			lng=new LBSManager(this).getLong();
			lat=new LBSManager(this).getLat();
			try {
				// The loading dialog is started before posting and is stopped in onError, in
				// onResponse and in the catch below.
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.SupplyList,
						new OkHttpClientManager.ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_SupplyList.this,
										"网络长时间未响应");
								if (page > 1) {
									page--;
								}
							}

							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());
								ResultManager manager = new ResultManager(
										response);
								// Flag -1 shows an error and undoes the page step, 0 means no
								// rows, 1 carries data, and any other flag changes nothing.
								switch (manager.getFlag()) {
								case -1:
									Mytoast.show(Activity_SupplyList.this,
											"网络不给力");
									if (page > 1) {
										page--;
									}
									break;

								case 0:
									// An empty first page clears the shown list; an empty later
									// page only rolls the counter back, so the rows already shown
									// remain.
									if (page == 1) {
										list.clear();
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
										Mytoast.show(getApplicationContext(),
												"暂无信息");
									} else if (page > 1) {
										page--;
										Mytoast.show(getApplicationContext(),
												"没有更多信息");

									}
									break;

								case 1:
									// The payload is parsed as a generic map, and its "list" key
									// holds the rows.
									String data = manager.getData().toString();
									List<Map<String, Object>> mlist =new ArrayList<Map<String, Object>>() ;
									Map<String, Object> map=new HashMap<String, Object>();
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
									mlist=(List<Map<String, Object>>) map.get("list");
									// The first page replaces the list and builds a new adapter.
									// The adapter-null check also covers a case where the first
									// successful load happens on a later page. Later pages are
									// appended to the existing list in place.
									if (page == 1 || adapter == null) {
										list=mlist;
										adapter=new MyAdapter();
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
						}, new OkHttpClientManager.Param("page", page + ""),new OkHttpClientManager.Param("type", type+""),
						new OkHttpClientManager.Param("lng", lng),new OkHttpClientManager.Param("lat", lat)
						);
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
	/**
	 * Ends the pull header and footer animations and clears the refresh-time label.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}
	public void onRefresh() {
		// Refresh always starts over at page 1, which makes the response replace the list.
		page = 1;
		getSupplyList();
		onLoad();
	}

	public void onLoadMore() {
		// The page is raised before the request; the failure and empty paths in getSupplyList
		// lower it again.
		page++;
		getSupplyList();
		onLoad();
	}
	class MyAdapter extends BaseAdapter{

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Row views are recycled: a new view stores its child views in a Holder tag, and a
			// reused view reads them back instead of looking them up again.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.item_supplylist, parent,false);
				holder=new Holder();
				holder.im_1=(ImageView) convertView.findViewById(R.id.im_1);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area=(TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_supplycity=(TextView) convertView.findViewById(R.id.tv_supplycity);
				holder.tv_perprice=(TextView) convertView.findViewById(R.id.tv_perprice);
				holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			String pic,name,area,supplycity;
			float perprice;
			try {
				// The first non-null, non-empty image of m_pic1 to m_pic6 is used; if all are
				// empty, the placeholder is shown.
				pic=(String) list.get(position).get("m_pic1");
				if (pic==null ||pic.length()<1) {
					pic=(String) list.get(position).get("m_pic2");
					if (pic==null  ||pic.length()<1 ) {
						pic=(String) list.get(position).get("m_pic3");
						if (pic==null  ||pic.length()<1 ) {
							pic=(String) list.get(position).get("m_pic4");
							if (pic==null  ||pic.length()<1) {
								pic=(String) list.get(position).get("m_pic5");
								if (pic==null  ||pic.length()<1) {
									pic=(String) list.get(position).get("m_pic6");
								}
							}
						}
					}
				}
				if (pic!=null&& pic.length()>0) {
					// Backslashes become forward slashes before the base URL is prefixed, e.g.
					// "img\a.jpg" becomes MyURL + "img/a.jpg".
					pic=pic.replace("\\", "/");
					pic=URLManager.MyURL+pic;
					imageLoader.displayImage(pic, holder.im_1,options);
				}else {
					holder.im_1.setImageResource(R.drawable.no_img);
				}
			} catch (Exception e) {
				holder.im_1.setImageResource(R.drawable.no_img);
				e.printStackTrace();
			}
			// Each field has its own try block, so a missing or wrongly typed value skips only
			// that field and the rest of the row still fills.
			try {
				name=(String) list.get(position).get("m_name");
				holder.tv_name.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				area=(String) list.get(position).get("m_product_address");
				holder.tv_area.setText("产地:"+area);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				supplycity=(String) list.get(position).get("m_product_address2");
				holder.tv_supplycity.setText("供货城市:"+supplycity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A price whose integer part equals 88888888 is shown as a fixed text label; any
				// other price is shown as a float with the per-unit suffix, e.g. 3.5 gives "3.5"
				// plus the suffix.
				double price=(Double) list.get(position).get("m_product_price");
				perprice=(float) price;
				if((int)price==88888888){
					holder.tv_perprice.setText("面议");
				}else{
					holder.tv_perprice.setText(perprice+"元/斤");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Distance is rounded to one decimal, e.g. 2.36 gives "2.4km"; anything that
				// rounds to "0.0", such as 0.04, is shown as "<0.1km".
				double gps=(Double) list.get(position).get("distance");
				DecimalFormat df=new DecimalFormat("0.0");
				String gps1=df.format(gps);
				if(gps1.equals("0.0")){
					gps1="<0.1";
				}
				holder.tv_distance.setText(gps1+"km");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		 /**
		  * Caches the row's child views so getView sets them without repeated lookups.
		  */
		 class Holder{
			public ImageView im_1;
			public TextView tv_name,tv_area,tv_supplycity,tv_perprice,tv_distance;
		}
		
	}
}
