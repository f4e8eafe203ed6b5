/*
 * Shows a list of SKU names fetched from the server and returns the tapped name to the activity
 * that started it. onCreate registers the activity with the application, pads the layout down by
 * the top offset, then runs findViews, init and listeners in that order. init empties skulist and
 * calls getSKU, which posts a request asynchronously. On flag 1 the response's "list" entry
 * replaces skulist and a fresh MyAdapter is set. A tap puts "sku_name" into the launching intent
 * with RESULT_OK and finishes; the back image finishes without setting a result, so the caller
 * gets Android's default RESULT_CANCELED.
 */
package com.solriren.gna.ccommunity;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_SelectSku extends Activity implements View.OnClickListener {

    private ImageView im_back;
    private ListView lv_sku;
    private LinearLayout ll_bg;
    private RelativeLayout rl_title;
    /**
     * Shared by the adapter, the click listener and the response callback; each entry is a map
     * read by its "sku_name" key, and a successful response replaces the whole list.
     */
    private List<Map<String, Object>> skulist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        app.activities.add(this);
        setContentView(R.layout.activity_skulist);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        int top = MyWindowUtil.getTop(this);
        // 向下偏移
        ll_bg.setPadding(0, top, 0, 0);
        // 隐藏Action Bar
        getActionBar().hide();
        // findViews must run first: listeners attaches to im_back and lv_sku, and a successful
        // getSKU response sets an adapter on lv_sku.
        findViews();
        init();
        listeners();
    }

    private void findViews() {
        im_back = (ImageView) findViewById(R.id.im_back);
        lv_sku = (ListView) findViewById(R.id.lv_sku);
    }

    private void init() {
        // 初始化sku列表
        skulist = new ArrayList<Map<String, Object>>();
        getSKU();
    }


    private void listeners() {
        im_back.setOnClickListener(this);
        lv_sku.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes skulist directly, which matches the rows because getCount
                // returns skulist.size() and skulist is only replaced just before a new adapter is
                // set.
                String sku_name = (String) skulist.get(position).get("sku_name");
                // Reuses the intent this activity was started with, so any extras it already
                // carried go back to the caller along with sku_name.
                Intent i = getIntent();
                i.putExtra("sku_name", sku_name);
                setResult(RESULT_OK, i);

                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only im_back is registered with this listener, so no other ids are handled.
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
        }
    }


    /**
     * Reads skulist when the list asks for rows, so the adapter always shows whatever list the
     * field holds at that moment.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skulist.size();
        }

        @Override
        public Object getItem(int position) {
            // Click handling reads skulist by position, so the shown code does not use getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled row already carries its Holder as the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_sku, parent, false);
                holder = new Holder();

                holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String sku_name = (String) skulist.get(position).get("sku_name");

            holder.tv_sku.setText(sku_name);

            return convertView;
        }

        class Holder {
            TextView tv_sku;
        }
    }

    /**
     * 获取sku
     */
    void getSKU() {
        // With no network only a toast is shown; no request is sent and no adapter is set, so the
        // list stays blank.
        if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
            Mytoast.show(this, "无网络连接");
        } else {
            try {
                // The loading dialog is stopped in both onError and onResponse, so it closes
                // whether or not the request succeeds.
                LoadDialog.start(this);
                String url = URLManager.SKUList;

                OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadDialog.stop();
                        L.e(e.toString());
                        Mytoast.show(Activity_SelectSku.this, "网络长时间未响应");
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadDialog.stop();
                        L.e(response.toString());
                        ResultManager rm = new ResultManager(response);
                        // Only flag 1 fills the list; flags -2, -1 and 0 all show the same toast,
                        // and any other flag is ignored without feedback.
                        switch (rm.getFlag()) {
                            case 1:
                                Object data = rm.getData();
                                // The data object is turned back into a string and parsed again
                                // with Gson as a map, which is where the "list" key is looked up.
                                String str = data.toString();
                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                Map<String, Object> map = new HashMap<String, Object>();
                                Gson gson = new Gson();
                                try {
                                    map = gson.fromJson(str, new TypeToken<Map<String, Object>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                // Gson parses untyped JSON arrays as List and objects as Map, so
                                // the unchecked cast holds when "list" is an array of objects. If
                                // parsing failed above, map is the empty HashMap and this yields
                                // null, so skulist keeps its empty list.
                                list = (List<Map<String, Object>>) map.get("list");
                                if (list != null) {
                                    skulist = list;
                                }

                                // The adapter is set even when "list" was missing, so the view
                                // then shows whatever skulist held before, which is empty on first
                                // load.
                                lv_sku.setAdapter(new MyAdapter());
                                break;
                            case -2:
                                Mytoast.show(Activity_SelectSku.this, "网络不给力");
                                break;
                            case -1:
                                Mytoast.show(Activity_SelectSku.this, "网络不给力");
                                break;
                            case 0:
                                Mytoast.show(Activity_SelectSku.this, "网络不给力");
                                break;
                            default:
                                break;
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
