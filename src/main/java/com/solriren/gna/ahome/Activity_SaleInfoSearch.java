/*
 * Lets the user enter six search fields (name, grade, origin, brand and a price range) and posts
 * them, with the device location and a page number, to the supply list endpoint. Results appear in
 * a paged pull-to-refresh list that takes the form's place. The search button stores the trimmed
 * field values, resets the page to 1 and calls getSupplyList. A successful response either
 * replaces the shared row list and builds a new adapter, or appends to the list, and then sets
 * flag so the back button returns to the form. Tapping a row opens Activity_SupplyInfo with that
 * row's m_id.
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

public class Activity_SaleInfoSearch extends Activity implements View.OnClickListener, XListView.IXListViewListener{

	private LinearLayout ll_title;
	private ImageView im_back;
	private ScrollView sv_1;
	private EditText ed_goodsname,ed_goodslevel,ed_goodsaddress,ed_goodsbrand,ed_price1,ed_price2;//产品名称、等级、产地、品牌、价格下限、价格上限
	private Button btn_soon; //搜索
	private XListView xlv_1;
	/**
	 * Trimmed field values, captured only when the search button is pressed. Refresh and load-more
	 * send these stored values again, so edits made later in the form have no effect until the
	 * next search.
	 */
	String m_name,m_grade,m_product_address,m_brand,m_product_price1,m_product_price2;
	
	/**
	 * 0 while the search form is showing, 1 after a successful response has swapped in the result
	 * list; the back button reads it to decide between returning to the form and finishing.
	 */
	int flag = 0; 
	/**
	 * Rows of the current results, shared by the adapter and the row-click handler; it stays null
	 * until the first successful page arrives.
	 */
	private List<Map<String, Object>> list;
	/**
	 * One-based page sent with each request; load-more raises it first, and each failure path
	 * steps it back down, but never below 1.
	 */
	int page = 1;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	String lng, lat,type;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 增加activity到列表中
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_salceslsitsearch);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);// 添加title的内边距
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		im_back = (ImageView) findViewById(R.id.im_back);
		
		sv_1=(ScrollView) findViewById(R.id.sv_1);
		
		ed_goodsname=(EditText) findViewById(R.id.ed_goodsname);
		ed_goodslevel=(EditText) findViewById(R.id.ed_goodslevel);
		ed_goodsaddress=(EditText) findViewById(R.id.ed_goodsaddress);
		ed_goodsbrand=(EditText) findViewById(R.id.ed_goodsbrand);
		ed_price1=(EditText) findViewById(R.id.ed_price1);
		ed_price2=(EditText) findViewById(R.id.ed_price2);
		
		btn_soon=(Button) findViewById(R.id.btn_soon);
		
		xlv_1 = (XListView) findViewById(R.id.xlv_1);
	}

	private void init() {
		// DisplayImageOptions是用于设置图片显示的类
		options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
		
		xlv_1.setXListViewListener(this);
		// Turns on pull-up loading so that the list calls onLoadMore.
		xlv_1.setPullLoadEnable(true);
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		btn_soon.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header row takes position 0, so row i of list sits at position i+1.
				// Gson reads JSON numbers as Double, so an id of 42 arrives as 42.0 and the int
				// cast makes the extra "42".
				double mId=(Double) list.get(position-1).get("m_id");
				String m_id=(int) mId+"";
				
				startActivity(new Intent(Activity_SaleInfoSearch.this, Activity_SupplyInfo.class).putExtra("m_id", m_id));
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.im_back:
			// The first back press after a search shows the form again instead of leaving the
			// screen.
			if (flag > 0) {
				sv_1.setVisibility(View.VISIBLE);
				xlv_1.setVisibility(View.GONE);
				flag = 0;
			} else {
				finish();
			}
			break;
		case R.id.btn_soon:
			try {
				m_name=ed_goodsname.getText().toString().trim();
				m_grade=ed_goodslevel.getText().toString().trim();
				m_product_address=ed_goodsaddress.getText().toString().trim();
				m_brand=ed_goodsbrand.getText().toString().trim();
				m_product_price1=ed_price1.getText().toString().trim();
				m_product_price2=ed_price2.getText().toString().trim();
				
				// A new search always starts at page 1 so that the response replaces the old rows
				// instead of appending to them.
				page = 1;
				getSupplyList();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}
	
	void getSupplyList() {
		// With no network, a toast is shown and the increment made by onLoadMore is undone; page 1
		// stays at 1.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			if (page > 1) {
				page--;
			}
		} else {
			
			// Location is read again on every request, so each page sends the device's current
			// position.
			lng = new LBSManager(this).getLong();
			lat = new LBSManager(this).getLat();
			
				try {
					// The dialog opens before the post, and each callback branch and the catch
					// below close it again.
					LoadDialog.start(this);
					// Sends the page, type, location, the six stored search fields and a fixed
					// m_benefit of "1".
					OkHttpClientManager.postAsyn(URLManager.SupplyList,
							new OkHttpClientManager.ResultCallback<String>() {

								@Override
								public void onError(Request request, Exception e) {
									LoadDialog.stop();
									L.e(e.toString());// 网络错误
									Mytoast.show(Activity_SaleInfoSearch.this, "网络长时间未响应");
									if (page > 1) {
										page--;
									}
								}

								@Override
								public void onResponse(String response) {
									LoadDialog.stop();
									L.e(response.toString());// 操作成功与否

									ResultManager manager = new ResultManager(response);

									// ResultManager's flag selects the branch: -1 is a failed
									// request, 0 means no rows and 1 means data; any other value
									// only closes the dialog.
									switch (manager.getFlag()) {
									case -1:// 网络不给力
										
										Mytoast.show(Activity_SaleInfoSearch.this, "网络不给力");
										if (page > 1) {
											page--;
										}
										break;
									case 0:// 暂无信息

										// An empty first page reports that nothing was found. An
										// empty later page reports that there is no more and steps
										// page back, so the next load-more asks for the same page
										// again.
										if (page == 1) {
											Mytoast.show(getApplicationContext(), "暂无信息");
										} else if (page > 1) {
											Mytoast.show(
													getApplicationContext(), "没有更多信息");
											page--;
										}

										break;
									case 1:// 返回信息正常

										String data = manager.getData()
												.toString();

										List<Map<String, Object>> mlist = new ArrayList<>();
										Map<String, Object> map = new HashMap<>();
										Gson gson = new Gson();
										try {
											
											// If the data is not valid JSON, map stays the empty
											// HashMap created above, so get("list") yields null.
											map = gson.fromJson(
													data,
													new TypeToken<Map<String, Object>>() {
													}.getType());
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}
										mlist = (List<Map<String, Object>>) map
												.get("list");
										// Page 1 replaces the row list and attaches a new adapter;
										// later pages extend the same list object, which the
										// existing adapter already reads.
										if (page == 1) {
											list = mlist;
											adapter = new MyAdapter();
											xlv_1.setAdapter(adapter);
										} else {
											list.addAll(mlist);
											adapter.notifyDataSetChanged();
										}

										// Results replace the form, and flag makes the next back
										// press return to the form.
										sv_1.setVisibility(View.GONE);
										xlv_1.setVisibility(View.VISIBLE);
										flag = 1;

										break;

									}
								}
							}, new OkHttpClientManager.Param("page", page + ""),new OkHttpClientManager.Param("type", type + ""), new OkHttpClientManager.Param(
									"lng", lng), new OkHttpClientManager.Param("lat", lat),new OkHttpClientManager.Param("m_name",m_name),new OkHttpClientManager.Param("m_grade",m_grade),
								new OkHttpClientManager.Param("m_product_address",m_product_address),new OkHttpClientManager.Param("m_brand",m_brand),
								new OkHttpClientManager.Param("m_product_price1",m_product_price1),new OkHttpClientManager.Param("m_product_price2",m_product_price2),
								new OkHttpClientManager.Param("m_benefit", "1"));
						
				} catch (Exception e) {
					// Reached only if posting throws before the asynchronous call starts; the
					// dialog is closed here because no callback will run.
					LoadDialog.stop();
					e.printStackTrace();
				}

		}
	}


	/**
	 * Reads rows straight from the outer list by position, so it sees both the replacement on page
	 * 1 and the rows appended later.
	 */
	class MyAdapter extends BaseAdapter
	{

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

			View view = convertView;
			Holder holder = null;
			// Inflates and caches the child views only for new rows; recycled views fetch their
			// Holder from the tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_supplylist, parent, false);
				holder = new Holder();
				holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
				holder.tv_supplycity = (TextView) view
						.findViewById(R.id.tv_supplycity);
				holder.tv_perprice = (TextView) view
						.findViewById(R.id.tv_perprice);
				holder.tv_distance = (TextView) view
						.findViewById(R.id.tv_distance);
				view.setTag(holder);
			} else {

				holder = (Holder) view.getTag();

			}
				try {
					//先照片1，如果1为空的话，取照片2，如果2为空取照片3，依此类推到照片6
					String picPath=(String) list.get(position).get("m_pic1");
					if (picPath==null||picPath.length()<1) {
						picPath=(String) list.get(position).get("m_pic2");
						if (picPath==null||picPath.length()<1) {
							picPath=(String) list.get(position).get("m_pic3");
							if (picPath==null||picPath.length()<1) {
								picPath=(String) list.get(position).get("m_pic4");
								if (picPath==null||picPath.length()<1) {
									picPath=(String) list.get(position).get("m_pic5");
									if (picPath==null||picPath.length()<1) {
										picPath=(String) list.get(position).get("m_pic6");
									}
								}
							}
						}
					}
					// When all six pictures are empty, the placeholder is set explicitly because a
					// recycled view would otherwise keep the previous row's image.
					if (picPath!=null&&picPath.length()>0) {
						
						// For example, a stored path of upload\a.jpg becomes MyURL +
						// "upload/a.jpg".
						String mypic = picPath.replace("\\", "/");// 修改成正确路径
						final String pic = URLManager.MyURL + mypic;

						imageLoader.displayImage(pic, holder.im_1, options);
					}else {
						holder.im_1.setImageResource(R.drawable.no_img);
					}
					

				} catch (Exception e) {

					e.printStackTrace();
				}
				
				
				// Each field sits in its own try block, so one missing or wrongly typed value
				// leaves the other fields filled.
				try {
					String name = (String) list.get(position).get("m_name");
					holder.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A missing value is concatenated as the text "null", giving "产地:null".
					holder.tv_area.setText("产地:"
							+ (String) list.get(position).get("m_product_address"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					holder.tv_supplycity.setText("供货城市:"
							+ (String) list.get(position).get("m_product_address2"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Gson reads the price as a Double, which is shown as a float, so 3.5 becomes
					// "3.5元/斤"; when the integer part equals 88888888, the text 面议 is shown
					// instead.
					double price = (double) list.get(position).get(
							"m_product_price");
					float b=(float) price;
					int c=(int) price;
					if (c==88888888) {
						holder.tv_perprice.setText("面议");
					}else {
						holder.tv_perprice.setText(b+ "元/斤");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					double distance = (double) list.get(position).get("distance");
					// Formats with one decimal, so 2.34 becomes "2.3"; very small distances such
					// as 0.03 format as "0.0" and are shown as "<0.1km".
					String gl = new DecimalFormat("0.0").format(distance);	
					if (gl.equals("0.0")) {
						gl="<0.1";
					}
					holder.tv_distance.setText(gl + "km");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return view;
		}
		
		/**
		 * Caches a row's child views in the view's tag so that scrolling does not repeat the
		 * findViewById lookups.
		 */
		class Holder {
			public ImageView im_1;
			public TextView tv_name, tv_area, tv_supplycity, tv_perprice,
					tv_distance;

		}
		
	}
	/**
	 * Stops the header and footer loading indicators and clears the refresh-time label.
	 */
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}
	@Override
	public void onRefresh() {
		// Restarts at page 1 with the stored search values, so the response replaces the rows.
		page = 1;
		getSupplyList();
		// This runs as soon as the request is queued, so the indicators stop before the response
		// arrives.
		onLoad();
		
	}
	@Override
	public void onLoadMore() {
		// The page number is raised before the request. The response then appends its rows, and an
		// empty or failed page shows its message and steps the page number back.
		page++;
		getSupplyList();
		onLoad();
		
	}

}
