/*
 * Shows a paged, sortable list of supply entries fetched from the server, and opens a detail
 * screen when a row is tapped. getSupplyList posts the page number, the sort type, the device
 * location and a fixed m_benefit flag. Its callback either replaces the shared list and installs a
 * new MyAdapter, or appends to the list and notifies the adapter. The sort radio buttons,
 * pull-to-refresh and load-more all change page (and sometimes type) before calling getSupplyList,
 * so those two fields must be set first. MyAdapter reads the outer list field directly, so it
 * always shows whichever list the callback installed last.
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
 * @describe 供货信息列表
 */
public class Activity_SaleList extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private LinearLayout ll_title;
    private RadioGroup rg_status;
    private RadioButton rb_byprice, rb_distance, rb_screen, rb_comprehensive;
    private XListView xlv_1;
    private ImageView im_back, im_search;
    private MyAdapter adapter;
    /**
     * Reset to 1 on refresh and on every sort change; raised by one on each load-more (stepped back
     * when that load-more fails or finds nothing) and sent as the "page" parameter.
     */
    private int page = 1;
    /**
     * Sort code sent as the "type" parameter; the comprehensive button sets 5, which is also the
     * start value, the price button sets 4 and the distance button sets 1.
     */
    private int type = 5;
    /**
     * Rows parsed by Gson from the response; JSON numbers arrive as Double, which is why every
     * numeric read below casts to double.
     */
    private List<Map<String, Object>> list;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Underline bars under the three sort buttons; the selected sort gets main_color and the other
     * two get white.
     */
    private View view1, view2, view3;
    /**
     * Longitude and latitude as strings, read again from LBSManager on every fetch so each page
     * uses the current position.
     */
    private String lng, lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application's activity list.
        App app = (App) getApplication();
        app.activities.add(this);
        setContentView(R.layout.activity_saleslist);
        getActionBar().hide();
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // Pads the title bar by the top inset from MyWindowUtil so it sits below the status bar.
        int top = MyWindowUtil.getTop(this);
        ll_title.setPadding(0, top, 0, 0);
        findViews();
        init();
        listeners();
    }

    private void findViews() {
        im_back = (ImageView) findViewById(R.id.im_back);
        im_search = (ImageView) findViewById(R.id.im_search);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        xlv_1 = (XListView) findViewById(R.id.xlv_1);
        im_back = (ImageView) findViewById(R.id.im_back);
        rg_status = (RadioGroup) findViewById(R.id.rg_status);
        rb_byprice = (RadioButton) findViewById(R.id.rb_byprice);
        rb_distance = (RadioButton) findViewById(R.id.rb_distance);
        rb_comprehensive = (RadioButton) findViewById(R.id.rb_comprehensive);
    }

    private void init() {
        options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
        xlv_1.setXListViewListener(this);
        xlv_1.setPullLoadEnable(true);
        xlv_1.setPullRefreshEnable(true);
        xlv_1.setRefreshTime("创建");
        // An empty list exists before the first response, so the clear() in the "no data" branch
        // has something to act on.
        list = new ArrayList<Map<String, Object>>();
        getSupplyList();
    }

    private void listeners() {
        im_back.setOnClickListener(this);
        im_search.setOnClickListener(this);
        xlv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one because of the list header
                double mId = (double) list.get(position - 1).get("m_id");
                String m_id = (int) mId + "";
                startActivity(new Intent(Activity_SaleList.this, Activity_SupplyInfo.class).putExtra("m_id", m_id));
            }
        });
        rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The filter button only opens the search screen; page, type and the underline
                    // bars are left unchanged.
                    case R.id.rb_screen:
                        startActivity(new Intent(Activity_SaleList.this, Activity_SaleInfoSearch.class));
                        break;
                    case R.id.rb_byprice:
                        // Every sort change restarts at page 1, so the response replaces the list
                        // instead of being appended to rows from the old sort.
                        page = 1;
                        type = 4;
                        view2.setBackgroundColor(getResources().getColor(R.color.main_color));
                        view1.setBackgroundColor(getResources().getColor(R.color.white));
                        view3.setBackgroundColor(getResources().getColor(R.color.white));
                        getSupplyList();
                        break;
                    case R.id.rb_distance:
                        page = 1;
                        type = 1;
                        view3.setBackgroundColor(getResources().getColor(R.color.main_color));
                        view2.setBackgroundColor(getResources().getColor(R.color.white));
                        view1.setBackgroundColor(getResources().getColor(R.color.white));
                        getSupplyList();
                        break;
                    case R.id.rb_comprehensive:
                        page = 1;
                        type = 5;
                        view1.setBackgroundColor(getResources().getColor(R.color.main_color));
                        view2.setBackgroundColor(getResources().getColor(R.color.white));
                        view3.setBackgroundColor(getResources().getColor(R.color.white));
                        getSupplyList();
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
                startActivity(new Intent(Activity_SaleList.this, Activity_SaleInfoSearch.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches one page for the current page and type values. Each failure path (no network,
     * request error, flag -1, empty later page) steps page back by one so the next load-more asks
     * for the same page again.
     */
    void getSupplyList() {
        if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
            Mytoast.show(Activity_SaleList.this, "无网络连接");
            if (page > 1) {
                page--;
            }
        } else {
            lng = new LBSManager(this).getLong();
            lat = new LBSManager(this).getLat();
            try {
                // The loading dialog is stopped in onError, onResponse and the catch below, so
                // each started request closes it exactly once.
                LoadDialog.start(this);
                OkHttpClientManager.postAsyn(URLManager.SupplyList, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadDialog.stop();
                        L.e(e.toString());
                        Mytoast.show(Activity_SaleList.this, "网络长时间未响应");
                        if (page > 1) {
                            page--;
                        }
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.stop();
                        L.e(response.toString());
                        // Only flags -1, 0 and 1 are handled; any other flag leaves the list and
                        // page untouched.
                        ResultManager manager = new ResultManager(response);
                        switch (manager.getFlag()) {
                            case -1:
                                Mytoast.show(Activity_SaleList.this, "网络不给力");
                                if (page > 1) {
                                    page--;
                                }
                                break;
                            case 0:
                                // An empty first page clears the rows already shown, so a sort
                                // with no results does not keep the previous sort's entries.
                                if (page == 1) {
                                    list.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    Mytoast.show(getApplicationContext(), "暂无信息");
                                } else if (page > 1) {
                                    page--;
                                    Mytoast.show(getApplicationContext(), "没有更多信息");
                                }
                                break;
                            case 1:
                                String data = manager.getData().toString();
                                List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
                                Map<String, Object> map = new HashMap<String, Object>();
                                Gson gson = new Gson();
                                try {
                                    map = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e1) {
                                    e1.printStackTrace();
                                }
                                // If parsing failed, map is still the empty HashMap and mlist is
                                // null.
                                mlist = (List<Map<String, Object>>) map.get("list");
                                // Page 1, or any page while no adapter exists yet, replaces the list
                                // and installs a new adapter, which also resets the scroll position.
                                // Later pages append to the same list and only notify the adapter.
                                if (page == 1 || adapter == null) {
                                    list = mlist;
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
                }, new OkHttpClientManager.Param("page", page + ""), new OkHttpClientManager.Param("type", type + ""), new OkHttpClientManager.Param("lng", lng), new OkHttpClientManager.Param("lat", lat), new OkHttpClientManager.Param("m_benefit", 1 + ""));

            } catch (Exception e) {
                // Stops the dialog if building or queuing the request throws, since neither
                // callback will run then.
                LoadDialog.stop();
                e.printStackTrace();
            }
        }

    }

    /**
     * Ends both the refresh and the load-more animations and clears the refresh-time label.
     */
    private void onLoad() {
        xlv_1.stopRefresh();
        xlv_1.stopLoadMore();
        xlv_1.setRefreshTime("");
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // onLoad runs right after the request is queued, not when its response arrives, so the
        // pull indicator closes before the new rows appear.
        page = 1;
        getSupplyList();
        onLoad();
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Takes the next page with the current sort type. The response is appended to the list;
        // if it fails or is empty, the page is stepped back.
        page++;
        getSupplyList();
        onLoad();
    }

    /**
     * Counts and binds rows straight from the outer list field; because the callback can replace
     * that field, each replacement is paired with a new setAdapter call.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the Holder stored in its tag, so the six findViewById lookups
            // run only when a row is first inflated.
            View view = convertView;
            Holder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_supplylist, parent, false);
                holder = new Holder();

                holder.im_1 = (ImageView) view.findViewById(R.id.im_1);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_area = (TextView) view.findViewById(R.id.tv_area);
                holder.tv_supplycity = (TextView) view.findViewById(R.id.tv_supplycity);
                holder.tv_perprice = (TextView) view.findViewById(R.id.tv_perprice);
                holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Each field is bound in its own try, so a missing or wrongly typed value blanks only
            // that field and the rest of the row still renders.
            try {
                // use the first non-empty picture
                String picPath = (String) list.get(position).get("m_pic1");
                if (picPath == null || picPath.length() < 1) {
                    picPath = (String) list.get(position).get("m_pic2");
                    if (picPath == null || picPath.length() < 1) {
                        picPath = (String) list.get(position).get("m_pic3");
                        if (picPath == null || picPath.length() < 1) {
                            picPath = (String) list.get(position).get("m_pic4");
                            if (picPath == null || picPath.length() < 1) {
                                picPath = (String) list.get(position).get("m_pic5");
                                if (picPath == null || picPath.length() < 1) {
                                    picPath = (String) list.get(position).get("m_pic6");
                                }
                            }
                        }
                    }
                }
                if (picPath != null && picPath.length() > 0) {
                    // Stored paths may use backslashes, which are turned into URL slashes before
                    // the server base URL is prefixed: "img\a.jpg" becomes MyURL + "img/a.jpg".
                    String mypic = picPath.replace("\\", "/");
                    String pic = URLManager.MyURL + mypic;
                    imageLoader.displayImage(pic, holder.im_1, options);
                } else {
                    // If all six picture keys are null or empty, the placeholder is set explicitly
                    // so a recycled row does not keep the previous row's image.
                    holder.im_1.setImageResource(R.drawable.no_img);
                }
            } catch (Exception e) {
                holder.im_1.setImageResource(R.drawable.no_img);
                e.printStackTrace();
            }
            try {
                String name = (String) list.get(position).get("m_name");
                holder.tv_name.setText(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.tv_area.setText("产地:" + (String) list.get(position).get("m_product_address"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.tv_supplycity.setText("供货城市:" + (String) list.get(position).get("m_product_address2"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The price is shown through a float, so 3.5 displays as "3.5元/斤" and a whole 3 as
                // "3.0元/斤"; the sentinel check uses the int-truncated value.
                double price = (double) list.get(position).get("m_product_price");
                float floatPrice = (float) price;
                int intPrice = (int) price;
                // 88888888 marks a negotiable price
                if (intPrice == 88888888) {
                    holder.tv_perprice.setText("面议");
                } else {
                    holder.tv_perprice.setText(floatPrice + "元/斤");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Distance is rounded to one decimal place: 2.346 shows as "2.3km", while 0.04
                // formats as "0.0" and is shown as "<0.1km".
                double distance = (double) list.get(position).get("distance");
                DecimalFormat df = new DecimalFormat("0.0");
                String gl = df.format(distance);
                if (gl.equals("0.0")) {
                    gl = "<0.1";
                }
                holder.tv_distance.setText(gl + "km");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Caches the six child views of one row so they are looked up only once.
         */
        class Holder {
            public TextView tv_name, tv_area, tv_supplycity, tv_perprice, tv_distance;
            public ImageView im_1;
        }
    }

}
