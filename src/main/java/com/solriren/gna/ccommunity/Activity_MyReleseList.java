/*
 * Shows the current user's published entries of one category, picked by the int extra "type" (1 to
 * 7), in a pull-to-refresh list with a swipe-out delete button. onCreate calls findViews, then
 * init, which reads the extras and requests page 1, then listeners. MyReliseList posts page, type
 * and member_id, parses the reply with Gson into a list of string-keyed maps, and either rebuilds
 * MyAdapter or appends to it. Tapping a row opens the edit screen for that category with the row's
 * m_id. The delete button posts that m_id to a category-specific URL and then reloads page 1. The
 * fields list, page, type and adapter are shared by the network callbacks, the listeners and the
 * adapter.
 */
package com.solriren.gna.ccommunity;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.solriren.gna.net.LocalDateManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jifeng.menuListview.SwipeMenu;
import com.jifeng.menuListview.SwipeMenuCreator;
import com.jifeng.menuListview.SwipeMenuItem;
import com.jifeng.menuListview.SwipeMenuListView;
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
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the back button's click listener and as the list's refresh and load-more listener; the
 * list's menu and item listeners are anonymous classes set up in listeners().
 */
public class Activity_MyReleseList extends Activity implements View.OnClickListener,SwipeMenuListView.IXListViewListener {
	private ImageView im_back;
	private TextView tv_title;
	private LinearLayout ll_title;
	private SwipeMenuListView xlv_1;

	private String member_id;
	/**
	 * Rows as parsed by Gson, one map per entry. MyAdapter reads this field on every getCount and
	 * getView call, so a page-1 reply replaces it before a new adapter is set, and later pages
	 * append to it in place.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Recreated on every page-1 result because its constructor fixes the row layout from type;
	 * later pages only call notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	/**
	 * Category code from the intent, 0 when absent. It selects the request parameter, the row
	 * layout and holder, the edit screen and the delete URL, and it is not changed after init.
	 */
	private int type=0;
	/**
	 * One-based page number sent with each list request; onRefresh and delete reset it to 1 and
	 * onLoadMore increments it.
	 */
	private int page = 1;

	
	//图片
	private DisplayImageOptions options;
	/**
	 * Shared loader instance; options is filled in init with the no_img placeholder before any row
	 * can be drawn.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication(); // 获取Application
		app.activities.add(this); // 将当前Activity添加到List<Activity>
		setContentView(R.layout.activity_myreleselist);
		ll_title = (LinearLayout) this.findViewById(R.id.ll_title);
		// Pads the title bar down by the amount MyWindowUtil.getTop returns for this activity, so
		// the title content does not sit under the top of the window.
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		// Order matters: init uses tv_title and xlv_1 found here and starts the first request, and
		// listeners needs im_back and xlv_1 to be set.
		findViews();
		init();
		listeners();
	}

	

	
	
	/**
	 * find & init views
	 */
	private void findViews() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		im_back = (ImageView) this.findViewById(R.id.im_back);
		xlv_1 = (SwipeMenuListView) this.findViewById(R.id.xlv_1);
		im_back = (ImageView) this.findViewById(R.id.im_back);
	}

	/**
	 * 获取意图对象，进行传值
	 */
	private void init() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing or empty title extra leaves the text that the layout already defines.
		if(title!=null&&title.length()>0){
			tv_title.setText(title);
		}
		type=intent.getIntExtra("type", 0);
		// Builds the display options used by every displayImage call in the adapter, with no_img
		// as the placeholder.
		options = ImageLoaderManager.setImageLoder(imageLoader, Activity_MyReleseList.this, R.drawable.no_img);
		member_id = LocalDateManager.getUserID(this);
		// Pull-to-refresh is switched on and pull-up loading is switched off, so the list normally
		// shows only what page 1 returned.
		xlv_1.setPullLoadEnable(false);
		xlv_1.setPullRefreshEnable(true);
		xlv_1.setXListViewListener(this);
		xlv_1.setMenuCreator(creator);
		
		// An empty list exists before the first reply arrives, so later code that reads list does
		// not meet null.
		list=new ArrayList<Map<String,Object>>();
		MyReliseList();
	}

	/**
	 * Gives every row a single swipe item, which the menu click listener receives as index 0.
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x50, 0x00)));
			// set item width
			int w =MyWindowUtil.getWidth(Activity_MyReleseList.this);
			// The item is a quarter of the width that MyWindowUtil.getWidth reports, using integer
			// division: 1080 gives 270 and 1081 also gives 270.
			openItem.setWidth(w/4);
			// set item title
			openItem.setTitle("删除发布");
			// set item title fontsize
			openItem.setTitleSize(18);
			// set item title font color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);			
		}
	};
	/**
	 * 事件监听器
	 */
	private void listeners() {
		im_back.setOnClickListener(this);
		xlv_1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:// 删除
					// Gson stores JSON numbers in an Object-typed map as Double, so m_id is
					// unboxed as a double and then cut to an int; 37.0 becomes 37.
					double mIdValue= (Double) list.get(position).get("m_id");
					int  m_id=(int)mIdValue;
					// Passes the current category so that delete posts to the URL for this kind of
					// entry.
					delete(type,m_id);
					break;
				}
				return false;
			}

		});
		
		//列表的点击事件
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//获取id
				double mIdValue= (Double) list.get(position-1).get("m_id");
				// Builds the string form of the id; 37.0 becomes "37" for the edit screen extra.
				String m_id=(int)mIdValue+"";
				// Each category code opens its own edit activity with the same "m_id" extra; any
				// other code opens nothing.
				switch (type) {
				case 1://供应列表
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataSupply.class).putExtra("m_id", m_id));
					break;
				
				case 2://采购列表
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataPurchase.class).putExtra("m_id", m_id));
					break;
				case 3://包装配套列表
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataPacking.class).putExtra("m_id", m_id));
					break;
				case 4://物流列表
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataLogistics.class).putExtra("m_id", m_id));
					break;
				case 5://工厂列表
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataFacyory.class).putExtra("m_id", m_id));
					break;
				case 6://仓储信息
					
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataStorage.class).putExtra("m_id", m_id));
		
					break;
				case 7://直销信息
					startActivity(new Intent(Activity_MyReleseList.this,Activity_UpdataDirectSupply.class).putExtra("m_id", m_id));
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
		}
	}

	
	/**
	 * 获取我的发布列表
	 */
	void MyReliseList() {
		// Without a network it only shows a toast; no dialog is started and no request is sent.
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())==false) {
			Mytoast.show(Activity_MyReleseList.this, "无网络连接");
		} else {
			try {
				// The dialog started here is stopped in both callbacks and in the catch below, so
				// every path that starts it also ends it.
				LoadDialog.start(Activity_MyReleseList.this);
				String url = URLManager.MyReleaseList;
				OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_MyReleseList.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());

						// ResultManager reduces the reply to a flag: -1 is treated as a bad
						// response, 0 as no data and 1 as data present. Any other flag changes
						// nothing.
						ResultManager manager = new ResultManager(response);
						switch (manager.getFlag()) {
						case -1:
							Mytoast.show(Activity_MyReleseList.this, "网络不给力");
							break;
						case 0: // 失败,无返回数据
							// With no data on the first page the list is emptied and a fresh
							// adapter is set, so rows from an earlier load disappear; on later
							// pages the rows already shown stay and only a toast appears.
							if (page == 1) {
								Mytoast.show(getApplicationContext(), "暂无信息");
								list=new ArrayList<Map<String,Object>>();
								adapter=new MyAdapter();
								xlv_1.setAdapter(adapter);							
							}else if (page > 1) {
								Mytoast.show(getApplicationContext(), "没有更多信息");
							}
							break;
						case 1:// 成功有返回数据
							// The data part is turned back into a JSON string and parsed as a map
							// whose "list" entry holds the rows.
							String data = manager.getData().toString();
							List<Map<String, Object>> mlist=new ArrayList<Map<String,Object>>();
							Map<String, Object> map = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								map = gson.fromJson(data,
										new TypeToken<Map<String, Object>>() {}.getType());
							} catch (JsonSyntaxException e) {
								// When parsing fails, map is still the empty HashMap made above,
								// so the "list" lookup gives null and the break below leaves the
								// current rows as they are.
								e.printStackTrace();
							}
							mlist=(List<Map<String, Object>>)map.get("list");
							// A reply without a "list" entry keeps the rows that are already
							// shown.
							if (mlist == null) {
								break;
							}
							// Page 1 replaces the whole list and sets a new adapter; a later page
							// extends the same list object the adapter reads, so notifying it is
							// enough.
							if (page == 1) {
								list=mlist;
								adapter=new MyAdapter();
								xlv_1.setAdapter(adapter);				
							}else if (page > 1) {
								list.addAll(mlist);
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}

				}, new OkHttpClientManager.Param("page",page + ""), 
						new OkHttpClientManager.Param("type",type + ""),
						new OkHttpClientManager.Param("member_id",member_id + ""));
			} catch (Exception e) {
				// Catches anything thrown while the request is being set up, and stops the dialog
				// that was started just before.
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
	
	void delete(int type,int m_id) {
		if (NetWorkStatus.isNetworkAvailable(getApplicationContext())==false) {
			Mytoast.show(Activity_MyReleseList.this, "无网络连接");
		} else {
			// Picks the delete endpoint from the category code; for a code outside 1 to 7 the URL
			// stays the empty string.
			String deleteURL="";
			switch (type) {
			case 1:
				deleteURL=URLManager.DeleteSupply;
				break;
			case 2:
				deleteURL=URLManager.DeletePurchase;
				break;
			case 3:
				deleteURL=URLManager.DeletePacking;
				break;
			case 4:
				deleteURL=URLManager.DeleteLogistics;
				break;
			case 5:
				deleteURL=URLManager.DeleteFactory;
				break;
			case 6:
				deleteURL=URLManager.DeleteStorage;
				break;
			case 7:
				deleteURL=URLManager.DeleteDirectSupply;
				break;
			}
			try {
				LoadDialog.start(Activity_MyReleseList.this);
				OkHttpClientManager.postAsyn(deleteURL, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_MyReleseList.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());

						ResultManager manager = new ResultManager(response);
						switch (manager.getFlag()) {
						
						// On flag -1 only a toast is shown and the list is not reloaded.
						case -1:
							Mytoast.show(Activity_MyReleseList.this, "网络不给力");
							break;
						// A failed delete still reloads from page 1, so the rows shown match what
						// the server now holds.
						case 0: // 失败,无返回数据
							Mytoast.show(getApplicationContext(), "删除失败");
							page=1;
							MyReliseList();
							break;
						case 1:// 成功有返回数据
							Mytoast.show(getApplicationContext(), "删除成功");
							// After a successful delete the list is fetched again from page 1
							// instead of removing the row locally; MyReliseList then replaces list
							// and sets a new adapter.
							page=1;
							MyReliseList();
							break;
						}
					}

				}, new OkHttpClientManager.Param("m_id",m_id + ""));
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}
	/**
	 * xliatview 结束加载 刷新
	 */
	private void onLoad() {
		// Stops both the refresh and load-more indicators and sets the refresh time label to an
		// empty string.
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		// Resetting page before the request makes the reply take the replace branch rather than
		// the append branch.
		page = 1;
		MyReliseList();
		// The reply comes back through the callback, so the pull indicator stops as soon as the
		// request is sent; the LoadDialog shows progress until the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request, so the reply goes to the append branch unless the
		// server reports no data.
		page++;
		MyReliseList();
		onLoad();
	}
	
	
	/**
	 * Builds rows for the category in type. One layout and one holder class belong to each code,
	 * and both are chosen from the same field, so a recycled view always carries a holder of the
	 * class its case casts to.
	 */
	class MyAdapter extends BaseAdapter{
		int layoutId=0;
		/**
		 * Picks the row layout once per adapter; a code outside 1 to 7 leaves layoutId at 0.
		 */
		public MyAdapter(){
			switch (type) {
			case 1://供应列表
				layoutId=R.layout.item_mysupplylist;
				break;
			
			case 2://采购列表
				layoutId=R.layout.item_mypurchaselist;
				break;
			case 3://包装配套列表
				layoutId=R.layout.item_mypackinglist;
				break;
			case 4://物流列表
				layoutId=R.layout.item_mylogisticslist;
				break;
			case 5://工厂列表
				layoutId=R.layout.item_myfactorylist;
				break;
			case 6://仓储信息
				layoutId=R.layout.item_mystoragelist;
				break;
			case 7://直销信息
				layoutId=R.layout.item_mydirectsupplylist;
				break;
		}
		}
		@Override
		public int getCount() {
			// The row count follows the activity's list field at the time of the call, so a list
			// replaced without setting a new adapter would still be read here.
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
			View view = convertView;

			// Every case follows the same steps: inflate once and cache the views in a holder,
			// then fill the picture, text fields and time, each inside its own try so one missing
			// or wrongly typed field does not stop the rest.
			switch (type) {
			case 1://供应列表
				Holder1 holder1;
				// Only a new row inflates and looks up its views; a recycled row reuses the holder
				// stored in its tag.
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder1 = new Holder1();
					holder1.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder1.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder1.tv_area = (TextView)view.findViewById(R.id.tv_area);
					holder1.tv_supplycity = (TextView)view.findViewById(R.id.tv_supplycity);
					holder1.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder1);
				} else {
					holder1 = (Holder1) view.getTag();
				}

				//填充图片
				try {
					// Takes the first non-empty picture of m_pic1 to m_pic6; a null or empty value
					// moves on to the next key, and if all six are empty picPath ends up null or
					// empty.
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						// Backslashes become forward slashes and the server base URL is put in
						// front, so a stored value "up\a.jpg" is loaded from URLManager.MyURL +
						// "up/a.jpg".
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder1.im_1, options);
					}else{
						// The placeholder is set explicitly because a recycled row would otherwise
						// keep the picture of the row it showed before.
						holder1.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					String name = (String) list.get(position).get("m_name");
					holder1.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String address = (String) list.get(position).get("m_product_address");
					// The origin label is filled from m_product_address here, while the type 2 and
					// type 7 rows read m_address.
					holder1.tv_area.setText("产地:"+address);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String address2 = (String) list.get(position).get("m_product_address2");
					holder1.tv_supplycity.setText("供货城市:"+address2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// m_create_time is a Gson Double holding milliseconds; it is unboxed as a
					// double and cut to a long for Date. A null value throws here and is caught,
					// leaving the old text.
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					// The format prints a two-digit year and uses the device's default time zone
					// and locale.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder1.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 2://采购列表
				// Purchase rows show the picture, name, origin from m_address and time, with no
				// supply-city field.
				Holder2 holder2;
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder2 = new Holder2();
					holder2.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder2.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder2.tv_area = (TextView)view.findViewById(R.id.tv_area);
					holder2.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder2);
				} else {
					holder2 = (Holder2) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder2.im_1, options);
					}else{
						holder2.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String name = (String) list.get(position).get("m_name");
					holder2.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String address = (String) list.get(position).get("m_address");
					holder2.tv_area.setText("产地:"+address);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder2.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 3://包装配套列表
				// Packing rows show the company name, contact line, demand or supply tag and time
				// instead of a product name.
				Holder3 holder3;
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder3 = new Holder3();
					holder3.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder3.tv_compneyname = (TextView)view.findViewById(R.id.tv_compneyname);
					holder3.tv_type = (TextView)view.findViewById(R.id.tv_type);
					holder3.tv_info = (TextView)view.findViewById(R.id.tv_info);
					holder3.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder3);
				} else {
					holder3 = (Holder3) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder3.im_1, options);
					}else{
						holder3.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					String companyName = (String) list.get(position).get("m_company_name");
					holder3.tv_compneyname.setText(companyName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String name = (String) list.get(position).get("m_name");
					String tel = (String) list.get(position).get("m_mobile");
					// Name and phone are put on one line after the contact label, separated by two
					// spaces.
					holder3.tv_info.setText("联系人:"+name+"  "+tel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// This local type exists only inside the try block and hides the activity's
					// category field there; code 1 sets one tag text and code 2 the other, and any
					// other value leaves tv_type as it was.
					int type = (int)(double) list.get(position).get("m_type");
					switch (type) {
					case 1://求
						holder3.tv_type.setText("求");
						break;
					case 2://供
						holder3.tv_type.setText("供");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder3.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 4://物流列表
				// Logistics, factory and storage rows share the same field set, but each uses its
				// own holder class and layout.
				Holder4 holder4;
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder4 = new Holder4();
					holder4.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder4.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder4.tv_type = (TextView)view.findViewById(R.id.tv_type);
					holder4.tv_tel = (TextView)view.findViewById(R.id.tv_tel);
					holder4.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder4);
				} else {
					holder4 = (Holder4) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder4.im_1, options);
					}else{
						holder4.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					String name = (String) list.get(position).get("m_name");
					// The name is shown after a contact label here, unlike the type 1, 2, 6 and 7
					// rows, which show it bare.
					holder4.tv_name.setText("联系人:"+name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String tel = (String) list.get(position).get("m_mobile");
					holder4.tv_tel.setText("联系电话:"+tel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int type = (int)(double) list.get(position).get("m_type");
					switch (type) {
					case 1://求
						holder4.tv_type.setText("求");
						break;
					case 2://供
						holder4.tv_type.setText("供");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder4.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 5://工厂列表
				Holder5 holder5;
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder5 = new Holder5();
					holder5.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder5.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder5.tv_type = (TextView)view.findViewById(R.id.tv_type);
					holder5.tv_tel = (TextView)view.findViewById(R.id.tv_tel);
					holder5.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder5);
				} else {
					holder5 = (Holder5) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder5.im_1, options);
					}else{
						holder5.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					String name = (String) list.get(position).get("m_name");
					holder5.tv_name.setText("联系人:"+name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String tel = (String) list.get(position).get("m_mobile");
					holder5.tv_tel.setText("联系电话:"+tel);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int type = (int)(double) list.get(position).get("m_type");
					switch (type) {
					case 1://求
						holder5.tv_type.setText("求");
						break;
					case 2://供
						holder5.tv_type.setText("供");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder5.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 6://仓储信息		
			     // Storage rows show the name without a label, then phone, tag and time.
			     Holder6 holder6;
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder6 = new Holder6();
					holder6.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder6.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder6.tv_type = (TextView)view.findViewById(R.id.tv_type);
					holder6.tv_tel = (TextView)view.findViewById(R.id.tv_tel);
					holder6.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder6);
				} else {
					holder6 = (Holder6) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder6.im_1, options);
					}else{
						holder6.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					String name = (String) list.get(position).get("m_name");
					holder6.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String tel = (String) list.get(position).get("m_mobile");
					holder6.tv_tel.setText("联系电话:"+tel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
				try {
					int type = (int)(double) list.get(position).get("m_type");
					switch (type) {
					case 1://求
						holder6.tv_type.setText("求");
						break;
					case 2://供
						holder6.tv_type.setText("供");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder6.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;
			case 7://直销信息
				// Direct-sale rows have the same fields as purchase rows, also using m_address for
				// the origin.
				Holder7 holder7;
				
				if (view == null) {
					view = getLayoutInflater().inflate(layoutId, parent, false);
					holder7 = new Holder7();
					holder7.im_1=(ImageView) view.findViewById(R.id.im_1);
					holder7.tv_name = (TextView)view.findViewById(R.id.tv_name);
					holder7.tv_area = (TextView)view.findViewById(R.id.tv_area);
					holder7.tv_time = (TextView)view.findViewById(R.id.tv_time);
					view.setTag(holder7);
				} else {
					holder7 = (Holder7) view.getTag();
				}

				//填充图片
				try {
					String picPath=(String) list.get(position).get("m_pic1");
					if(picPath==null||picPath.length()<1){
						picPath=(String) list.get(position).get("m_pic2");
							if(picPath==null||picPath.length()<1){
							picPath=(String) list.get(position).get("m_pic3");
							if(picPath==null||picPath.length()<1){
								picPath=(String) list.get(position).get("m_pic4");
								if(picPath==null||picPath.length()<1){
									picPath=(String) list.get(position).get("m_pic5");
									if(picPath==null||picPath.length()<1){
										picPath=(String) list.get(position).get("m_pic6");
									}
								}				
							}
						}					
					}
					if(picPath!=null&&picPath.length()>0){						
						String mypic=picPath.replace("\\", "/");
						String pic=URLManager.MyURL+mypic;
						imageLoader.displayImage(pic, holder7.im_1, options);
					}else{
						holder7.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				try {
					String name = (String) list.get(position).get("m_name");
					holder7.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String address = (String) list.get(position).get("m_address");
					holder7.tv_area.setText("产地:"+address);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long phoneTime = (long)(double) list.get(position).get("m_create_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");
					Date d2 = new Date(phoneTime);
					String phoneTimeStr = simpleDateFormat.format(d2);
					holder7.tv_time.setText(phoneTimeStr);

				} catch (Exception e) {
					e.printStackTrace();
				}
		
				break;

			}
			// Returns the inflated or recycled row; for a code outside 1 to 7 no case runs and
			// convertView is returned as it was passed in.
			return view;
		}
		 class Holder {
			private TextView tv_time;
			private ImageView im_pic;
		}
		/**
		 * Caches the views of the supply row layout, including the supply-city field that only
		 * this category has.
		 */
		class Holder1 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_area;//产地
			public TextView tv_supplycity;//供货城市
			public TextView tv_time;
		}
		class Holder2 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_area;//产地
			public TextView tv_time;
		}
		/**
		 * Caches the views of the packing row; tv_info holds the combined contact name and phone.
		 */
		class Holder3 {
			public ImageView im_1;
			public TextView tv_compneyname;
			public TextView tv_type;//供或求
			public TextView tv_info;//联系人及电话
			public TextView tv_time;
		}
		/**
		 * Holder4, Holder5 and Holder6 have the same fields but are separate classes, and each
		 * case casts the tag to its own class.
		 */
		class Holder4 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_type;
			public TextView tv_tel;
			public TextView tv_time;
		}
		class Holder5 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_type;
			public TextView tv_tel;
			public TextView tv_time;
		}
		class Holder6 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_type;
			public TextView tv_tel;
			public TextView tv_time;
		}
		class Holder7 {
			public ImageView im_1;
			public TextView tv_name;
			public TextView tv_area;
			public TextView tv_time;
		}
	}
}
