/*
 * Runs a search form for purchase listings and shows the results in a paged list that replaces the
 * form. The entered name, origin, brand and price range are posted with the device location and a
 * page number. The button starts a search at page one, and the list's refresh and load-more
 * callbacks reset or advance the shared page counter before calling the same request method. The
 * response callback either replaces the list and adapter on page one or appends to them, and steps
 * the page back when nothing new arrives.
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
 * Acts as its own click listener and as the XListView refresh and load-more listener, so all three
 * entry points share the page, search-term and list fields below.
 */
public class Activity_PurchaInfoSearch extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout ll_title;
	private ImageView im_back;
	private ScrollView sv_1;
	private EditText ed_goodsname;
	private EditText ed_goodsaddress;
	private EditText ed_goodsbrand;
	private EditText ed_price1;
	private EditText ed_price2;
	private Button btn_soon;
	private XListView xlv_1;
	private MyAdapter adapter;
	/**
	 * Rows parsed from the server JSON, read by both the adapter and the item click handler;
	 * replaced on page one and appended to on later pages.
	 */
	private List<Map<String, Object>> list;
	String lng,lat,type;
	/**
	 * Search terms are captured only when the button is pressed, so refresh and load-more reuse
	 * them and later edits to the fields apply only after the next press.
	 */
	String m_name;
	String m_address;
	String m_brand;
	String m_price1;
	String m_price2;
	/**
	 * Holds 0 while the form shows and 1 once results have been displayed; the back button uses it
	 * to choose between returning to the form and finishing.
	 */
	int flag=0;
	/**
	 * One-based page number sent to the server: the button and onRefresh reset it to 1, onLoadMore
	 * increments it, and empty or failed pages step it back.
	 */
	int page=1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
		app.activities.add(this);
        setContentView(R.layout.activity_purchaselistsearch);
        this.getActionBar().hide();
        ll_title = (LinearLayout)this.findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(this);
        ll_title.setPadding(0, top, 0, 0);
        // findViews must run before init and listeners, since both of them dereference the views
        // it looks up.
        findViews();
        init();
        listeners();
    }
	private void findViews() {
		ll_title = (LinearLayout)this.findViewById(R.id.ll_title);
		im_back=(ImageView) this.findViewById(R.id.im_back);
		sv_1=(ScrollView) this.findViewById(R.id.sv_1);
		ed_goodsname=(EditText) this.findViewById(R.id.ed_goodsname);
		ed_goodsaddress=(EditText) this.findViewById(R.id.ed_goodsaddress);
		ed_goodsbrand=(EditText) this.findViewById(R.id.ed_goodsbrand);
		ed_price1=(EditText) this.findViewById(R.id.ed_price1);
		ed_price2=(EditText) this.findViewById(R.id.ed_price2);
		btn_soon=(Button) this.findViewById(R.id.btn_soon);
		xlv_1 = (XListView) this.findViewById(R.id.xlv_1);
	}
	private void init() {
		options=ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
		xlv_1.setXListViewListener(this);
		// Enables the load-more footer, which leads to onLoadMore being called.
		xlv_1.setPullLoadEnable(true);
	}
	private void listeners() {
		im_back.setOnClickListener(this);
		btn_soon.setOnClickListener(this);
		xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				Double m_id_d = (Double) list.get(position-1).get("m_id");
				// Gson parses JSON numbers as Double, so the id is narrowed to int to pass it as,
				// for example, "42" rather than "42.0".
				int m_id_i = (int) m_id_d.doubleValue();
				String m_id = m_id_i+"";
				startActivity(new Intent(Activity_PurchaInfoSearch.this,Activity_PurchaseInfo.class).putExtra("m_id", m_id));
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.im_back:
			// With results showing, back hides the list and shows the form again instead of
			// leaving the screen.
			if (flag>0) {
				sv_1.setVisibility(View.VISIBLE);
				xlv_1.setVisibility(View.GONE);
				flag=0;
			} else {
				this.finish();
			}
			break;
		case R.id.btn_soon://立即查询
			try {
				m_name=ed_goodsname.getText().toString().trim();
				m_address=ed_goodsaddress.getText().toString().trim();
				m_brand=ed_goodsbrand.getText().toString().trim();
				m_price1=ed_price1.getText().toString().trim();
				m_price2=ed_price2.getText().toString().trim();
				// Restarting at page one makes the response replace the list rather than append to
				// it.
				page=1;
				getSupplyList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	 void getSupplyList(){
			// Without a network the request is skipped entirely, and page steps back from any
			// increment already made by load-more.
			if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
				Mytoast.show(this, "无网络连接");
				if(page>1){
					page--;
				}
			} else {
				// Location is read at request time, so every page carries the current position.
				lng = new LBSManager(this).getLong();
				lat = new LBSManager(this).getLat();
				try {
					// The dialog is stopped in both callbacks and in the catch below, so each path
					// that starts it also closes it.
					LoadDialog.start(this);
					OkHttpClientManager.postAsyn(URLManager.PurchaseList,
							new OkHttpClientManager.ResultCallback<String>() {
								@Override
								public void onError(Request request,
										Exception e) {
									LoadDialog.stop();
									L.e(e.toString()+"");
									Mytoast.show(Activity_PurchaInfoSearch.this, "网络长时间未响应");
									if(page>1){
										page--;
									}
								}

								@Override
								public void onResponse(
										String response) {
									LoadDialog.stop();
									L.e(response.toString());
									ResultManager manager = new ResultManager(
											response);
									// Flag -1 is handled as a failure, 0 as an empty result and 1
									// as success; any other value changes nothing.
									switch (manager.getFlag()) {
									case -1:
										Mytoast.show(Activity_PurchaInfoSearch.this,
												"网络不给力");
										if(page>1){
											page--;
										}
										break;
									case 0:
										// An empty first page means nothing matched; an empty
										// later page means the end was passed, so page goes back,
										// for example from 3 to 2.
										if(page==1){
											Mytoast.show(getApplicationContext(),"暂无信息");
										}else if(page>1){
											Mytoast.show(getApplicationContext(),"没有更多信息");
											page--;
										}
										break;
									case 1:
											String data = manager.getData()
													.toString();
											List<Map<String, Object>> mylist = new ArrayList<Map<String,Object>>();
											Map<String, Object> map = new HashMap<String, Object>();
											
											Gson gson = new Gson();
											try {
												map = gson.fromJson(
												        data,
												        new TypeToken<Map<String, Object>>(){}.getType());
											} catch (JsonSyntaxException e1) {
												e1.printStackTrace();
											}
											// The rows sit under the "list" key of the data
											// object, which Gson yields as a list of string-keyed
											// maps.
											mylist = (List<Map<String,Object>>)map.get("list");
											if(page==1){
											list =  mylist;
											// A fresh adapter on page one makes the list start
											// again from its first row.
											adapter = new MyAdapter();
											xlv_1.setAdapter(adapter);
											}else{
												list.addAll(mylist);
												adapter.notifyDataSetChanged();
											}
											sv_1.setVisibility(View.GONE);
											xlv_1.setVisibility(View.VISIBLE);
											// Setting the flag lets the back button return to the
											// form.
											flag=1;
										break;
									default:
										break;
									}
								}
							},
							new OkHttpClientManager.Param("page", page+""),new OkHttpClientManager.Param("type", type+""),new OkHttpClientManager.Param("lng", lng),new OkHttpClientManager.Param("lat", lat),
							new OkHttpClientManager.Param("m_name", m_name),new OkHttpClientManager.Param("m_address", m_address),new OkHttpClientManager.Param("m_brand", m_brand),
							new OkHttpClientManager.Param("m_price1", m_price1),new OkHttpClientManager.Param("m_price2", m_price2));
				} catch (Exception e) {
					LoadDialog.stop();
					e.printStackTrace();
				}
			}
		}
	@Override
	public void onRefresh() {
		page = 1;
		getSupplyList();
		// onLoad runs right after the request is queued, not when the response arrives.
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// page grows before the request; an empty or failed page steps it back, so the next
		// load-more asks for the same page again.
		page++;
		getSupplyList();
		onLoad();
	}
	private void onLoad() {
		xlv_1.stopRefresh();
		xlv_1.stopLoadMore();
		xlv_1.setRefreshTime("");
	}
	/**
		 * 适配器
		 * 
		 */
		class MyAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// Counts rows in the shared list, so list has to be set before this adapter is
				// attached.
				return list.size();
			}
			
			@Override
			public Object getItem(int position) {
				// getItem and getItemId carry no data; getView and the click handler read rows
				// straight from list by position.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				// Reuses the recycled row's cached views when there is one, and inflates and
				// caches them otherwise.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_purchaselist, parent,false);
					holder = new Holder();
					holder.im_1 = (ImageView) convertView.findViewById(R.id.im_1);
					holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
					holder.tv_perprice = (TextView) convertView.findViewById(R.id.tv_perprice);
					holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
					holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				try {
					// use the first non-empty picture among m_pic1..m_pic6
					String pic = (String) list.get(position).get("m_pic1");
					if(pic==null||pic.length()<1){
						pic = (String) list.get(position).get("m_pic2");
						if(pic==null||pic.length()<1){
							pic = (String) list.get(position).get("m_pic3");
							if(pic==null||pic.length()<1){
								pic = (String) list.get(position).get("m_pic4");
								if(pic==null||pic.length()<1){
									pic = (String) list.get(position).get("m_pic5");
									if(pic==null||pic.length()<1){
										pic = (String) list.get(position).get("m_pic6");
										}
									}
								}
							}
						}
					String mypic = "";
					if(pic!=null&&pic.length()>0){
						// Backslashes in the stored path become forward slashes before it is
						// joined to URLManager.MyURL, so a\b.jpg becomes a/b.jpg.
						mypic = pic.replace("\\", "/");
						pic = URLManager.MyURL+mypic;
						imageLoader.displayImage(pic,holder.im_1,options);
					}else{
						holder.im_1.setImageResource(R.drawable.no_img);
					}
				} catch (Exception e) {
					holder.im_1.setImageResource(R.drawable.no_img);
					e.printStackTrace();
				}
				// Each field is filled inside its own try, so one bad value does not stop the
				// others from being shown.
				try {
					String name = (String) list.get(position).get("m_name");
					holder.tv_name.setText(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					holder.tv_area.setText("产地:"+(String) list.get(position).get("m_address"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Double num = (Double) list.get(position).get("m_num");
					// The count arrives as a Double and is truncated, so 12.7 is shown as 12
					// followed by the unit and the sku name.
					int i_num = (int)num.doubleValue();
					holder.tv_num.setText(i_num+"斤"+(String)list.get(position).get("sku_name"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					double price = (Double) list.get(position).get("m_price");
					// The float is only for display, so 3.5 is shown as 3.5元/斤, while the int cast
					// is used just to test for the marker value.
					float price_f = (float) price;
					int price_i = (int)price;
					// 88888888 marks a negotiable price
					if(price_i==88888888){
						holder.tv_perprice.setText("面议");
					}else{
						holder.tv_perprice.setText(price_f+"元/斤");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Double distance_d = (Double) list.get(position).get("distance");
					// A distance of exactly zero shows nothing; otherwise one decimal is kept, and
					// anything that formats as 0.0, such as 0.04, is shown as <0.1km.
					if(distance_d==0.0){
						holder.tv_distance.setText("");
					}else{
						DecimalFormat df = new DecimalFormat("0.0");
						String distance_str = df.format(distance_d);
						if(distance_str.equals("0.0")){
							distance_str = "<0.1";
						}
						holder.tv_distance.setText(distance_str+"km");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return convertView;
			}
			/**
			 * Holds one row's views on the convert view's tag, so recycled rows skip findViewById.
			 */
			class Holder {

				public TextView tv_perprice;
				public ImageView im_1;
				public TextView tv_area;
				public TextView tv_distance;
				public TextView tv_name;
				public TextView tv_num;
			}
		}
}
