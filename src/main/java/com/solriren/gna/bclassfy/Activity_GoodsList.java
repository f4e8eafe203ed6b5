/*
 * Lists the products of one type in a pull-to-refresh list and opens the detail screen for a
 * tapped row. init reads the title and type from the intent and loads page 1. onRefresh resets to
 * page 1, and onLoadMore moves to the next page. getGoodsLists posts the type and page, then
 * replaces pList for page 1 or appends to it for later pages. The page counter is raised before a
 * load-more request and stepped back on failure or an empty page, so the next load-more asks for
 * the same page again.
 */
package com.solriren.gna.bclassfy;

import com.solriren.gna.net.URLManager;

import android.app.ActionBar;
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
import com.solriren.gna.net.LocalDateManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_GoodsList extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private LinearLayout ll_title;
    private ImageView im_back;
    private XListView lv_goods;
    /**
     * Rows as parsed maps. A page-1 reply replaces the list and later pages append to it; the
     * adapter and the item click read it directly.
     */
    private List<Map<String, Object>> pList;// 数据集合
    private MyGoodsAdapter adapter;
    private TextView tv_goodsname;

    private ImageLoader imageLoader;
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    /**
     * Next page to request, counted from 1. Every decrement first checks page > 1, so it never
     * drops below 1.
     */
    private int page = 1;
    private int type = 3;
    /**
     * Value of the intent's m_id extra, sent as the product_type parameter.
     */
    private String product_type;// 商品类型
    private ImageView im_cart;
    private String member_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        app.activities.add(this);
        ActionBar actionBar = Activity_GoodsList.this.getActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_goods_list);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(this);
        ll_title.setPadding(0, top, 0, 0);
        imageLoader = ImageLoader.getInstance();
        findViews();
        init();
        listners();
    }

    void findViews() {
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        im_back = (ImageView) findViewById(R.id.im_back);
        lv_goods = (XListView) findViewById(R.id.lv_goods);
    }

    void init() {
        options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
        // This activity handles both pull gestures through onRefresh and onLoadMore.
        lv_goods.setXListViewListener(this);
        // 开启上下拉加载
        lv_goods.setPullLoadEnable(true);
        lv_goods.setPullRefreshEnable(true);
        lv_goods.setRefreshTime("创建");

        tv_goodsname.setText(getIntent().getStringExtra("goodsName"));

        product_type = getIntent().getStringExtra("m_id");

        pList = new ArrayList<Map<String, Object>>();
        // The adapter is created here but is only attached to the list when a page-1 reply
        // arrives.
        adapter = new MyGoodsAdapter();
        member_id = LocalDateManager.getUserID(this);
        getGoodsLists();
    }

    void listners() {
        im_back.setOnClickListener(this);
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 商品id取整数部分
                    double rawId = (Double) pList.get(position - 1).get("product_id");
                    // Dropping the fraction turns the Gson Double 42.0 into 42, so the extra is
                    // "42" rather than "42.0".
                    int intId = Integer.valueOf((int) rawId);
                    String product_id = intId + "";

                    startActivity(new Intent(Activity_GoodsList.this, Activity_Goods.class).putExtra("product_id", product_id));
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 获取商品列表
     */
    void getGoodsLists() {
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Mytoast.show(this, "无网络连接");
            // A load-more that had raised page steps it back: at page 3 the counter returns to 2,
            // and the next pull asks for page 3 again.
            if (page > 1) {
                page--;
            }
            return;
        }
        // Each callback stops this dialog before anything else.
        LoadDialog.start(this);
        OkHttpClientManager.postAsyn(URLManager.ProductList, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LoadDialog.stop();
                L.e(e.toString());
                // A failed request steps back a load-more in the same way.
                if (page > 1) {
                    page--;
                }
                Mytoast.show(Activity_GoodsList.this, "网络长时间未响应");
            }

            @Override
            public void onResponse(String response) {

                LoadDialog.stop();
                L.e(response.toString());
                ResultManager manager = new ResultManager(response);
                // Flag -1 steps back and warns, flag 0 is handled below, and flags other than -1,
                // 0 and 1 change nothing.
                switch (manager.getFlag()) {
                    case -1:
                        if (page > 1) {
                            page--;
                        }
                        Mytoast.show(Activity_GoodsList.this, "网络不给力");
                        break;
                    case 0:
                        // An empty first page clears the list. An empty later page tells the user
                        // there is nothing more and steps the page back.
                        if (page == 1) {
                            pList = new ArrayList<Map<String, Object>>();
                            adapter = new MyGoodsAdapter();
                            lv_goods.setAdapter(adapter);
                        } else if (page > 1) {
                            page--;
                            Mytoast.show(Activity_GoodsList.this, "没有更多商品信息");
                        }
                        break;
                    case 1:
                        // The data is turned back into text and parsed into a generic map whose
                        // list key holds the rows.
                        String string = manager.getData().toString();
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        Gson gson = new Gson();
                        try {
                            map = gson.fromJson(string, new TypeToken<Map<String, Object>>() {
                            }.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                        // If parsing fails or the list key is missing, list stays the empty list.
                        if (map.get("list") != null) {
                            list = (List<Map<String, Object>>) map.get("list");
                        }
                        // Page 1 replaces pList and binds a new adapter so the list redraws from
                        // it. Later pages append to the same list and notify the existing adapter;
                        // a refresh with 10 rows followed by a load-more with 10 gives 20 rows.
                        if (page == 1) {
                            pList = list;
                            adapter = new MyGoodsAdapter();
                            lv_goods.setAdapter(adapter);
                        } else {
                            pList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }, new OkHttpClientManager.Param("product_type", product_type), new OkHttpClientManager.Param("page", page + ""));
    }

    /**
     * Draws rows from the outer pList. getItem returns null and getItemId returns 0, so row data
     * is read from pList by position rather than through them.
     */
    class MyGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // pList is read on every call, so replacing it in the outer class is picked up by any
            // adapter instance.
            return pList.size();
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
            // Recycled row views keep their Holder in the tag, so child views are looked up only
            // when a row is first inflated.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_for_goods, parent, false);
                holder = new Holder();
                holder.im_goods = (ImageView) view.findViewById(R.id.im_goods);
                holder.tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
                holder.tv_goodsdes = (TextView) view.findViewById(R.id.tv_goodsdes);
                holder.tv_pack = (TextView) view.findViewById(R.id.tv_pack);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_price_little = (TextView) view.findViewById(R.id.tv_price_little);
                holder.im_add_to_gouwuche = (ImageView) view.findViewById(R.id.im_add_to_gouwuche);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            Map<String, Object> map = pList.get(position);
            // 商品名简介
            try {
                String product_title = (String) map.get("product_title");
                holder.tv_goodsdes.setText(product_title);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 商品图片
            try {
                String product_pic = (String) map.get("product_pic");
                // The image path is joined to URLManager.MyURL unchanged, with no slash
                // conversion.
                String imgRE = URLManager.MyURL + product_pic;
                imageLoader.displayImage(imgRE, holder.im_goods, options);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                //价格拆成整数部分和小数部分
                double price = (Double) map.get("product_price1");
                // Same integer and fraction split as the detail screen.
                String priceString = price + "";
                String littleB = "";
                String bigger = "";
                if (priceString.indexOf(".") > 0) {
                    String[] a = priceString.split("\\.");
                    if (a.length > 1) {
                        bigger = a[0];
                        if (a[1].length() < 2) {
                            littleB = "." + a[1] + "0";
                        } else {
                            littleB = "." + a[1];
                        }
                    } else {
                        bigger = a[0];
                        littleB = ".00";
                    }
                } else {
                    bigger = priceString;
                    littleB = ".00";
                }
                holder.tv_price.setText(bigger);
                holder.tv_price_little.setText(littleB + "");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 设置商品名和规格
            String product_name = (String) map.get("product_name");
            holder.tv_goodsname.setText(product_name);
            String product_pack = (String) map.get("product_pack");
            holder.tv_pack.setText(product_pack);
            // Hidden on every row, recycled ones included, because this runs on each getView call.
            holder.im_add_to_gouwuche.setVisibility(View.GONE);// 默认不显示
            return view;
        }

        class Holder {
            public ImageView im_goods;
            public TextView tv_goodsname;
            public TextView tv_goodsdes;
            public TextView tv_pack;
            public TextView tv_price;
            public TextView tv_price_little;
            public ImageView im_add_to_gouwuche;
        }

    }

    /**
     * Stops both list indicators and clears the refresh-time label.
     */
    private void onLoad() {
        lv_goods.stopRefresh();
        lv_goods.stopLoadMore();
        lv_goods.setRefreshTime("");
    }

    /**
     * 下拉刷新方法
     */
    @Override
    public void onRefresh() {
        // Resets paging so the reply replaces the whole list.
        page = 1;
        getGoodsLists();
        // getGoodsLists only starts the request, so the indicators stop straight away, before the
        // reply; the load dialog covers the wait.
        onLoad();
    }

    /**
     * 上拉加载方法
     */
    @Override
    public void onLoadMore() {
        // The page is raised before the request. A failed or empty load-more steps it back.
        page++;
        getGoodsLists();
        onLoad();
    }
}
