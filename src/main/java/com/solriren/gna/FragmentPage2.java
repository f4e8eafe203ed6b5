/*
 * Shows a two-level category browser: a list of top categories and a grid holding the selected
 * category's sub-items. Data comes from a locally cached JSON string when it is recent enough, and
 * otherwise from an asynchronous POST whose raw data is saved before parsing. Both paths fill
 * List1 (top level), List2 (all sub-items) and myList (a 0/1 selection flag per top entry, with
 * the first set to 1), then call showData. showData filters List2 by the first entry's m_id into
 * the grid. Tapping a list row moves the flag, swaps the header image and rebuilds the grid, and
 * tapping a grid cell opens the goods list for that sub-item.
 */
package com.solriren.gna;

import com.solriren.gna.net.URLManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solriren.gna.bclassfy.Activity_GoodsList;
import com.solriren.gna.bclassfy.GoodsClassifyBean;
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
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentPage2 extends Fragment implements View.OnClickListener {
    /**
     * Top-level categories taken from menu1; each map is read for the keys m_id, m_name and
     * m_photo.
     */
    private List<Map<String, String>> List1;
    /**
     * Every sub-item from menu2 across all categories; each map's m_fid names the m_id of the
     * top-level category it belongs to.
     */
    private List<Map<String, String>> List2;
    /**
     * Selection flags parallel to List1: after init, a fetch or a row click, exactly one entry is
     * 1, and MyPinLeiAdapter highlights that row.
     */
    private List<Integer> myList;
    /**
     * Sub-items of the currently selected category, rebuilt as a new list on every selection and
     * handed to setGV.
     */
    private List<Map<String, String>> List2_part;

    private ListView lv_pinlei;
    private ImageView im_item;
    private GridView gv_item_pinlei;
    private ImageView im_search;
    private LinearLayout ll_title;
    private LinearLayout ll_list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * options uses no_img as the placeholder for grid cells, and options2 uses no_img2 for the
     * large header image im_item.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(getActivity());
        // Pushes the title bar's content down by the value MyWindowUtil.getTop returns for this
        // activity.
        ll_title.setPadding(0, top, 0, 0);
        // findViews must run before init, because init touches ll_list and may call showData,
        // which needs the list and grid views.
        findViews(view);
        init();
        listeners();
    }

    void findViews(View view) {
        lv_pinlei = (ListView) view.findViewById(R.id.lv_pinlei);
        im_item = (ImageView) view.findViewById(R.id.im_item);
        gv_item_pinlei = (GridView) view.findViewById(R.id.gv_item_pinlei);
        im_search = (ImageView) view.findViewById(R.id.im_search);
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

    }

    void init() {
        options = ImageLoaderManager.setImageLoder(imageLoader, getActivity(), R.drawable.no_img);
        options2 = ImageLoaderManager.setImageLoder(imageLoader, getActivity(), R.drawable.no_img2);
        // The list area stays hidden until showData fills it, so it remains invisible when there
        // is no network or the fetch fails.
        ll_list.setVisibility(View.INVISIBLE);
        String listStr = LocalDateManager.getGoodsList(getActivity());
        long time = LocalDateManager.getGoodsListSaveTime(getActivity());

        // An empty cached string means nothing has been stored yet, so the list is fetched from
        // the server.
        if (listStr.length() < 1) {
            getGoodsLists();//  保存本地数据和时间戳

        } else {
            // Cache age in whole hours with truncating division: a save made 6 h 59 min ago gives
            // 6 and is still used, while one 7 h old gives 7 and triggers a new fetch.
            long diffTime = (System.currentTimeMillis() - time) / (60 * 60 * 1000);
            if (diffTime <= 6) {
                GoodsClassifyBean result = null;
                try {
                    Gson gson = new Gson();
                    // Malformed JSON is caught below and leaves result null, which sends control
                    // to a fresh fetch.
                    result = gson.fromJson(listStr, new TypeToken<GoodsClassifyBean>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (result == null) { // 本地数据无法解析 重新获取
                    getGoodsLists();
                    return;
                }
                List1 = result.menu1;
                //  myList 里的值表示了 是否 选择了 那个大类

                myList = new ArrayList<Integer>();
                // Builds one flag per top-level entry and marks the first one, matching the row
                // that showData checks.
                for (int i = 0; i < List1.size(); i++) {
                    myList.add(0);
                }
                myList.set(0, 1);


                List2 = result.menu2;
                showData();
            } else {//如果商品分类超过6小时 重新获取
                getGoodsLists();
            }
        }

    }

    void listeners() {
        im_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_search:
                break;
            default:
                break;
        }
    }

    void showData() {
        lv_pinlei.setAdapter(new MyPinLeiAdapter());

        // Single-choice mode plus setItemChecked(0) marks the first row, but the highlight the
        // rows draw comes from myList in getView.
        lv_pinlei.setChoiceMode(lv_pinlei.CHOICE_MODE_SINGLE);
        lv_pinlei.setSelected(true);    //默认刚进入应用时候，第一个被选中
        lv_pinlei.setSelection(0);
        lv_pinlei.setItemChecked(0, true);

        // The header image URL is URLManager.MyURL followed by the entry's m_photo value.
        String pic = List1.get(0).get("m_photo");
        imageLoader.displayImage(URLManager.MyURL + pic, im_item, options2);
        //  得到 大类第一个的 ID 然后从 List2 里筛选出它的子类 比如上装 那么得到 上衣 毛衣 马夹 短款外套.....
        String m_id = "";
        try {
            m_id = List1.get(0).get("m_id");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Keeps only the sub-items of the first category; for example, if its m_id is "3", every
        // menu2 entry whose m_fid is "3" is added, in menu2 order.
        List2_part = new ArrayList<Map<String, String>>();
        for (int i = 0; i < List2.size(); i++) {
            String m_fid = List2.get(i).get("m_fid");
            // A sub-item belongs to a category when its m_fid is the category m_id.
            if (m_fid.equals(m_id) ) {
                List2_part.add(List2.get(i));
            }
        }
        setGV(List2_part);

        // The lists are now populated, so the area hidden in init is shown.
        ll_list.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    class MyPinLeiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // List1 and myList must be assigned before this adapter is attached; showData is only
            // called after both are set.
            return List1.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycles convertView when possible; the row views are looked up again on every call
            // because no holder is kept.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.item_for_pinlei_list, null);
            }

            LinearLayout ll_pinlei = (LinearLayout) view
                    .findViewById(R.id.ll_pinlei_item);

            TextView tv_pinlei = (TextView) view
                    .findViewById(R.id.tv_pinlei_item);
            tv_pinlei.setText(List1.get(position).get("m_name"));

            // Highlights only the row whose flag is 1, so recycled rows drop any previous selected
            // state.
            if (myList.get(position) == 1) {
                ll_pinlei.setSelected(true);

            } else {
                ll_pinlei.setSelected(false);
            }

            // The tap is handled on the row's inner layout, not through the ListView item
            // listener; position is captured per bound row.
            ll_pinlei.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears every flag and then sets the tapped one, which keeps exactly one row
                    // selected.
                    for (int i = 0; i < myList.size(); i++) {
                        myList.set(i, 0);
                    }
                    myList.set(position, 1);

                    String pic = List1.get(position).get("m_photo");
                    imageLoader.displayImage(URLManager.MyURL + pic, im_item, options2);

                    String m_id = "";
                    try {
                        m_id = List1.get(position).get("m_id");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Same filtering as in showData, but for the tapped category's m_id.
                    List2_part = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < List2.size(); i++) {
                        String m_fid = List2.get(i).get("m_fid");
                        if (m_fid.equals(m_id)) {
                            List2_part.add(List2.get(i));
                        }
                    }
                    setGV(List2_part);

                    // Re-runs getView for the visible rows so the highlight moves to the tapped
                    // one.
                    MyPinLeiAdapter.this.notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    class MyItemAdapter extends BaseAdapter {
        /**
         * Holds the list it is given, which is the List2_part built for the current selection.
         */
        List<Map<String, String>> mapList;

        public MyItemAdapter(List<Map<String, String>> mapList) {
            super();
            this.mapList = mapList;
        }

        @Override
        public int getCount() {
            return mapList.size();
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
            // Uses the ViewHolder pattern: views found once per inflated cell are stored in the
            // tag and reused when the cell is recycled.
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater(getArguments()).inflate(
                        R.layout.item_for_gridview, null);
                holder = new ViewHolder();
                holder.im = (ImageView) view.findViewById(R.id.ItemImage);
                holder.tv = (TextView) view.findViewById(R.id.ItemText);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv.setText(mapList.get(position).get("m_name"));
            // Each cell's image is MyURL plus the sub-item's m_photo, and the no_img placeholder
            // is shown while it loads or on failure.
            String uri = URLManager.MyURL + mapList.get(position).get("m_photo");
            imageLoader.displayImage(uri, holder.im, options);

            return view;
        }

        class ViewHolder {
            ImageView im;
            TextView tv;
        }
    }

    /**
     * The parameter List2 hides the List2 field. The click listener reads this filtered list, so
     * position lines up with the grid cells.
     */
    void setGV(final List<Map<String, String>> List2) {
        // A new adapter is set on every selection, which replaces the grid contents entirely.
        MyItemAdapter adapter = new MyItemAdapter(List2);
        gv_item_pinlei.setAdapter(adapter);
        // Setting the listener again on each call replaces the previous one, so clicks always
        // index into the latest filtered list.
        gv_item_pinlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //点击商品后进入商品列表界面，传递商品的id和名称
                String goodsName = List2.get(position).get("m_name");
                String m_id = List2.get(position).get("m_id");
                // Passes the sub-item's name and id as the extras "goodsName" and "m_id".
                startActivity(new Intent(getActivity(),
                        Activity_GoodsList.class).putExtra("goodsName",
                        goodsName).putExtra("m_id", m_id));
            }
        });
    }

    void getGoodsLists() {
        // With no network, only a toast is shown and no request is made, so the list area stays
        // hidden.
        if (!NetWorkStatus.isNetworkAvailable(getActivity())) {
            Mytoast.show(getActivity(), "无网络连接");
        } else {

            try {
                // The loading dialog is stopped in both callbacks and in the catch block, so it
                // never outlives the request.
                LoadDialog.start(getActivity());
                OkHttpClientManager
                        .postAsyn(
                                URLManager.mobileMenu,
                                new OkHttpClientManager.ResultCallback<String>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        LoadDialog.stop();
                                        // The response can arrive after the fragment has detached;
                                        // the later calls need an Activity, so the handler returns
                                        // early.
                                        if (getActivity() == null) { // 已离开分类页
                                            return;
                                        }
                                        L.e(e.toString());
                                        Mytoast.show(getActivity(), "网络长时间未响应");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        LoadDialog.stop();
                                        if (getActivity() == null) { // 已离开分类页
                                            return;
                                        }
                                        L.e(response.toString());
                                        ResultManager result = new ResultManager(
                                                response);
                                        // Flags -1 and 0 both show an error toast, and any other
                                        // flag value falls through with no action.
                                        switch (result.getFlag()) {
                                            case -1:
                                                Mytoast.show(getActivity(), "网络错误");
                                                break;
                                            case 0:
                                                Mytoast.show(getActivity(), "网络错误");
                                                break;
                                            case 1:
                                                //将数据保存到本地
                                                String listStr = result.getData().toString();
                                                // The raw data is saved before parsing, so a payload
                                                // that fails to parse is still cached; init() then
                                                // fetches the list again.
                                                LocalDateManager.saveGoodsList(getActivity(), listStr);

                                                GoodsClassifyBean classifyBean = null;
                                                try {
                                                    Gson gson = new Gson();
                                                    // Parses the same data that was just saved; a parse
                                                    // failure leaves classifyBean null and only a toast
                                                    // is shown.
                                                    classifyBean = gson.fromJson(result.getData(), new TypeToken<GoodsClassifyBean>() {
                                                    }.getType());
                                                } catch (JsonSyntaxException e) {
                                                    e.printStackTrace();
                                                }
                                                if (classifyBean == null) { // 数据无法解析
                                                    Mytoast.show(getActivity(), "网络错误");
                                                    break;
                                                }
                                                // Sets up the same state as the cached path in init:
                                                // top list, flags with the first entry marked, and
                                                // the full sub-item list.
                                                List1 = classifyBean.menu1;
                                                myList = new ArrayList<Integer>();
                                                for (int i = 0; i < List1.size(); i++) {
                                                    myList.add(0);
                                                }
                                                myList.set(0, 1);
                                                List2 = classifyBean.menu2;
                                                Log.e("", List1.toString());
                                                Log.e("", List2.toString());
                                                showData();
                                                break;
                                        }
                                    }
                                }, new OkHttpClientManager.Param("cmd", "productClass"));
            } catch (Exception e) {
                // Covers failures while starting the request, so the dialog started above does not
                // stay on screen.
                LoadDialog.stop();
                e.printStackTrace();
            }
        }
    }

}
