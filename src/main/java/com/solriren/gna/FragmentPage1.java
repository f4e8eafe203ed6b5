/*
 * Home-page fragment: once its view exists, it sizes the header, the three-tile promo block and
 * the category grid to the screen, shows a saved or located city, and posts one request for
 * home-page content. The reply's JSON fills four lists of maps: the carousel ads, the middle ads,
 * the bottom ads and the hot categories. showData binds these to the carousel, two ListViews and a
 * GridView, then reveals the ScrollView, which stays hidden until then. The adapters read the list
 * fields on every call, so those fields must be replaced before showData runs. Clicks open
 * listing, goods, login or city-picker screens, and the picker's answer comes back through
 * onActivityResult.
 */
package com.solriren.gna;

import com.solriren.gna.net.URLManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solriren.gna.ahome.Activity_DirectSupplyList;
import com.solriren.gna.ahome.Activity_EquipmentList;
import com.solriren.gna.ahome.Activity_FactoryList;
import com.solriren.gna.ahome.Activity_LogisticsList;
import com.solriren.gna.ahome.Activity_PackingList;
import com.solriren.gna.ahome.Activity_PurchaseList;
import com.solriren.gna.ahome.Activity_SaleList;
import com.solriren.gna.ahome.Activity_StorageList;
import com.solriren.gna.ahome.Activity_SupplyList;
import com.solriren.gna.bclassfy.Activity_Goods;
import com.solriren.gna.bclassfy.Activity_GoodsList;
import com.solriren.gna.flogin.Activity_Login;
import com.solriren.gna.lbs.Activity_CityList;
import com.solriren.gna.lbs.LBSManager;
import com.solriren.gna.net.LocalDateManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pattonsoft.utils.DensityUtils;
import com.pattonsoft.utils.ImageLoaderManager;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.ImageCycleView;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPage1 extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when opening the city list; onActivityResult
     * accepts a result only if it carries this request code together with GetCity as the result
     * code.
     */
    public static final int ToGetCity = 100;
    /**
     * Result code the city list must return for its "city_name" extra to be used.
     */
    public static final int GetCity = 101;

    private LinearLayout ll_title;
    private ImageCycleView imageCycleView1;// 轮换广告
    /**
     * Set to GONE in findViews and to VISIBLE only in showData, so the page content appears only
     * after a successful reply.
     */
    private ScrollView sv_1;

    // 网络图片变量
    private ArrayList<String> ImageUrllist = null;
    /**
     * Built in init from ImageLoaderManager with R.drawable.no_img, and shared by the
     * carousel-free adapters for every image they load.
     */
    private DisplayImageOptions options;

    private LinearLayout ll_1;
    private LinearLayout ll_2; // 供应信息
    private LinearLayout ll_3; // 采购需求
    private LinearLayout ll_4; // 灌装接单
    private LinearLayout ll_5;
    private LinearLayout ll_6; // 仓储配送
    private LinearLayout ll_7; // 物流配送
    private LinearLayout ll_8; // 厂家供应
    private LinearLayout ll_9; // 设备
    private LinearLayout ll_search;// 搜索
    private LinearLayout ll_lbs; // 城市
    private TextView tv_city;
    private ImageView im_notice;// 通知
    // 热门品类
    private List<Map<String, Object>> menuList;
    private ListView lv_ad1; // 中间广告
    /**
     * Each ad map read here and in adList3 and adList carries "d_pic", a path appended to
     * URLManager.MyURL, and "product_id", a number passed on to the goods screen.
     */
    private List<Map<String, Object>> adList2; // 中间广告2
    private ListView lv_ad2; // 底部广告
    private List<Map<String, Object>> adList3; // 底部广告3

    // 水平广告
    private LinearLayout ll_p1;
    private LinearLayout ll_p2;
    private LinearLayout ll_p3;
    private ImageView im_p1;
    private ImageView im_p2;
    private ImageView im_p3;
    // 广告列表
    private List<Map<String, Object>> adList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment1, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        // The title bar is padded at the top by the value MyWindowUtil.getTop returns for this
        // activity, so its contents start below that offset.
        int top = MyWindowUtil.getTop(getActivity());
        ll_title.setPadding(0, top, 0, 0);
        // 控件
        findViews(view);
        init();
        // 事件
        listeners();
    }

    /**
     * Category grid; its height is fixed in findViews and its adapter is set in showData.
     */
    private GridView gv_1;

    private void findViews(View view) {
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ll_lbs = (LinearLayout) view.findViewById(R.id.ll_lbs);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        im_notice = (ImageView) view.findViewById(R.id.im_notice);
        sv_1 = (ScrollView) view.findViewById(R.id.sv_1);

        imageCycleView1 = (ImageCycleView) view.findViewById(R.id.imageCycleView1);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_5 = (LinearLayout) view.findViewById(R.id.ll_5);
        ll_6 = (LinearLayout) view.findViewById(R.id.ll_6);
        ll_7 = (LinearLayout) view.findViewById(R.id.ll_7);
        ll_8 = (LinearLayout) view.findViewById(R.id.ll_8);
        ll_9 = (LinearLayout) view.findViewById(R.id.ll_9);

        lv_ad1 = (ListView) view.findViewById(R.id.lv_ad1);
        lv_ad2 = (ListView) view.findViewById(R.id.lv_ad2);
        gv_1 = (GridView) view.findViewById(R.id.gv_1);

        im_p1 = (ImageView) view.findViewById(R.id.im_p1);
        im_p2 = (ImageView) view.findViewById(R.id.im_p2);
        im_p3 = (ImageView) view.findViewById(R.id.im_p3);
        ll_p1 = (LinearLayout) view.findViewById(R.id.ll_p1);
        ll_p2 = (LinearLayout) view.findViewById(R.id.ll_p2);
        ll_p3 = (LinearLayout) view.findViewById(R.id.ll_p3);

        // w1 is the screen width less 15dp; every promo tile and image size below is a fraction of
        // it. Each product is computed before the division, so rounding happens only once, at the
        // end.
        int w1 = MyWindowUtil.getWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 15);
        ViewGroup.LayoutParams lp1 = ll_p1.getLayoutParams();
        ViewGroup.LayoutParams lp2 = ll_p2.getLayoutParams();
        ViewGroup.LayoutParams lp3 = ll_p3.getLayoutParams();

        ViewGroup.LayoutParams imp1 = im_p1.getLayoutParams();
        ViewGroup.LayoutParams imp2 = im_p2.getLayoutParams();
        ViewGroup.LayoutParams imp3 = im_p3.getLayoutParams();

        // The left image is a square of 2/5 of w1 less 20dp; the two right images are squares of
        // 3/10 of w1 less 25dp. For example, with w1 = 1000px and 1dp = 2px, im_p1 is 360px and
        // im_p2 is 250px.
        imp1.width = w1 * 2 / 5 - DensityUtils.dp2px(getActivity(), 20);
        imp1.height = w1 * 2 / 5 - DensityUtils.dp2px(getActivity(), 20);
        im_p1.setLayoutParams(imp1);
        imp2.width = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 25);
        imp2.height = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 25);
        im_p2.setLayoutParams(imp2);
        imp3.width = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 25);
        imp3.height = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 25);
        im_p3.setLayoutParams(imp3);

        // The left tile is 2/5 of w1 wide and 3/5 of w1 tall. Each right tile is 3/5 wide and 3/10
        // tall less 5dp, so the two right tiles stacked come to about the left tile's height. With
        // w1 = 1000px the left tile is 400x600.
        lp1.width = w1 * 2 / 5;
        lp1.height = w1 * 3 / 5;
        ll_p1.setLayoutParams(lp1);

        lp2.width = w1 * 3 / 5;
        lp2.height = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 5);
        ll_p2.setLayoutParams(lp2);

        lp3.width = w1 * 3 / 5;
        lp3.height = w1 * 3 / 10 - DensityUtils.dp2px(getActivity(), 5);
        ll_p3.setLayoutParams(lp3);

        ViewGroup.LayoutParams p = gv_1.getLayoutParams();
        // The grid spans the full screen width. Its height covers two rows of 80dp with a 15sp
        // text line each, plus 1dp. For example, at 2px per dp and per sp this gives 320 + 2 + 60
        // = 382px.
        p.width = MyWindowUtil.getWidth(getActivity());
        p.height = DensityUtils.dp2px(getActivity(), 80) * 2 + DensityUtils.dp2px(getActivity(), 1) + 2
                * DensityUtils.sp2px(getActivity(), 15);
        gv_1.setLayoutParams(p);
        sv_1.setVisibility(View.GONE);
    }

    /**
     * Uses the singleton that App.onCreate initializes before any display call.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private void init() {
        options = ImageLoaderManager.setImageLoder(imageLoader, getActivity(), R.drawable.no_img);
        // All four lists start empty, so the adapters have a list to count before any reply
        // arrives.
        adList = new ArrayList<Map<String, Object>>();
        adList2 = new ArrayList<Map<String, Object>>();
        adList3 = new ArrayList<Map<String, Object>>();
        menuList = new ArrayList<Map<String, Object>>();

        // 定位城市
        String city = "";
        // A city saved earlier in the private "city" preferences file takes priority. If it is
        // empty, or reading it throws, the code asks LBSManager for the current city. If that call
        // throws, a fixed default city name is shown.
        try {
            city = getActivity().getSharedPreferences("city", getActivity().MODE_PRIVATE).getString("city", "");
        } catch (Exception e2) {
            city = "";
            e2.printStackTrace();
        }
        if (city.length() > 0) {
            tv_city.setText(city);
        } else {
            try {
                tv_city.setText(new LBSManager(getActivity().getApplicationContext()).getCity());
            } catch (Exception e1) {
                tv_city.setText("嘉兴");
                e1.printStackTrace();
            }
        }
        // The request goes out last, after tv_city and the lists are ready, because its callback
        // calls showData.
        getHomeAd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a back press or any other result code leaves the shown city
        // unchanged.
        if (requestCode == ToGetCity && resultCode == GetCity) {
            String city = data.getStringExtra("city_name");
            if (city != null && city.length() > 0) {
                tv_city.setText(city);
                // The city is stored synchronously under "city" in the same file init reads (mode
                // 0 is MODE_PRIVATE), so the next start shows it without asking LBSManager.
                try {
                    getActivity().getSharedPreferences("city", 0).edit().putString("city", city).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty or missing name shows the default city but is not saved, so any earlier
                // saved city remains for the next start.
                tv_city.setText("嘉兴");
            }
        }
    }

    private void listeners() {
        // Every clickable tile routes to this fragment's onClick, which dispatches on the view id.
        ll_search.setOnClickListener(this);
        ll_lbs.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);
        ll_6.setOnClickListener(this);
        ll_7.setOnClickListener(this);
        ll_8.setOnClickListener(this);
        ll_9.setOnClickListener(this);
        ll_p1.setOnClickListener(this);
        im_notice.setOnClickListener(this);
        ll_p2.setOnClickListener(this);
        ll_p3.setOnClickListener(this);
        // The carousel is made focusable even in touch mode and asks for focus once its listeners
        // are in place.
        imageCycleView1.setFocusable(true);
        imageCycleView1.setFocusableInTouchMode(true);
        imageCycleView1.requestFocus();
    }

    void showData() {
        ImageUrllist = new ArrayList<String>();
        for (int i = 0; i < adList.size(); i++) {
            // Each carousel URL is URLManager.MyURL followed by the ad's "d_pic" path, kept in the
            // same order as adList, so a click position indexes straight back into adList.
            ImageUrllist.add(URLManager.MyURL + (String) adList.get(i).get("d_pic"));
        }

        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                // Gson parses every JSON number in a Map<String, Object> as Double; casting to int
                // and appending to "" gives, for example, 12.0 -> "12" for the goods screen's
                // "product_id" extra.
                double prodDouble = (double) adList.get(position).get("product_id");
                String product_id = (int) prodDouble + "";
                startActivity(
                        new Intent(getActivity(), Activity_Goods.class).putExtra("product_id", product_id));
            }
        };

        // 设置轮播图
        imageCycleView1.setImageResources(ImageUrllist, mAdCycleViewListener, 0);
        // Reveals the content hidden in findViews, now that the carousel has data.
        sv_1.setVisibility(View.VISIBLE);

        lv_ad1.setAdapter(new ADsCenterAdapter());
        lv_ad2.setAdapter(new ADsButtonAdapter());
        // Heights are computed only after the adapters are set, because
        // setListViewHeightBasedOnChildren returns without changes when a list has no adapter.
        setListViewHeightBasedOnChildren(lv_ad1, getActivity());
        setListViewHeightBasedOnChildren(lv_ad2, getActivity());
        // 常用品类
        gv_1.setAdapter(new HotAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_1:
                // Only this tile checks for a login: a user who is not logged in is sent to the
                // login screen instead of the list.
                if (!LocalDateManager.ifLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), Activity_Login.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), Activity_DirectSupplyList.class));
                }

                break;
            case R.id.ll_2: // 供应信息
                getActivity().startActivity(new Intent(getActivity(), Activity_SupplyList.class));
                break;
            case R.id.ll_3: // 采购需求
                getActivity().startActivity(new Intent(getActivity(), Activity_PurchaseList.class));
                break;
            case R.id.ll_4: // 灌装接单
                getActivity().startActivity(new Intent(getActivity(), Activity_PackingList.class));
                break;
            case R.id.ll_5:
                getActivity().startActivity(new Intent(getActivity(), Activity_SaleList.class));
                break;
            case R.id.ll_6: // 仓储配送
                getActivity().startActivity(new Intent(getActivity(), Activity_StorageList.class));
                break;
            case R.id.ll_7: // 物流配送
                getActivity().startActivity(new Intent(getActivity(), Activity_LogisticsList.class));
                break;
            case R.id.ll_lbs: // LBS定位
                Intent intent = new Intent(getActivity(), Activity_CityList.class);
                // Started from the fragment rather than from the activity, so the result is
                // delivered to this fragment's onActivityResult with ToGetCity as the request
                // code.
                startActivityForResult(intent, ToGetCity);

                break;
            case R.id.ll_search:
                // The search, notice and three promo tiles only show a toast that the feature is
                // still in development; they open no screen.
                Mytoast.show(getActivity(), "正在开发,敬请期待");
                break;
            case R.id.im_notice:
                Mytoast.show(getActivity(), "正在开发,敬请期待");
                break;
            case R.id.ll_8: // 厂家供应
                getActivity().startActivity(new Intent(getActivity(), Activity_FactoryList.class));
                break;
            case R.id.ll_9: // 设备
                getActivity().startActivity(new Intent(getActivity(), Activity_EquipmentList.class));
                break;
            case R.id.ll_p1: // 广告
                Mytoast.show(getActivity(), "正在开发,敬请期待");
                break;
            case R.id.ll_p2:
                Mytoast.show(getActivity(), "正在开发,敬请期待");
                break;
            case R.id.ll_p3:
                Mytoast.show(getActivity(), "正在开发,敬请期待");
                break;
            default:
                break;
        }
    }

    void getHomeAd() {
        // Without a network, the code shows a toast and returns before the loading dialog starts,
        // so nothing needs stopping.
        if (!NetWorkStatus.isNetworkAvailable(getActivity())) {
            Mytoast.show(getActivity(), "无网络连接");
            return;
        }

        try {
            LoadDialog.start(getActivity());
            // Posts cmd=productClass to URLManager.HomeAD; the reply arrives in one of the two
            // callbacks below.
            OkHttpClientManager.postAsyn(URLManager.HomeAD,
                    new OkHttpClientManager.ResultCallback<String>() {

                @Override
                public void onError(Request request, Exception e) {
                    // The dialog is stopped before the activity check, so it closes even if the
                    // user has already left the page.
                    LoadDialog.stop();
                    // Callbacks can arrive after the fragment is detached; getActivity then
                    // returns null and every call below would have no context.
                    if (getActivity() == null) { // 已离开首页
                        return;
                    }
                    L.e(e.toString());
                    Mytoast.show(getActivity(), "网络长时间未响应");
                }

                @Override
                public void onResponse(String response) {
                    LoadDialog.stop();
                    if (getActivity() == null) { // 已离开首页
                        return;
                    }
                    L.e(response.toString());
                    ResultManager manager = new ResultManager(response);
                    // Flags -1 and 0 show the same toast; only flag 1 updates the page, and any
                    // other flag does nothing.
                    switch (manager.getFlag()) {
                        case -1:
                            Mytoast.show(getActivity(), "网络不给力");
                            break;
                        case 0:
                            Mytoast.show(getActivity(), "网络不给力");
                            break;
                        case 1: {
                            Map<String, Object> map = new HashMap<String, Object>();
                            Gson gson = new Gson();
                            try {
                                // If the data is not valid JSON, map stays the empty HashMap
                                // created above.
                                map = gson.fromJson(manager.getData(), new TypeToken<Map<String, Object>>() {
                                }.getType());
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                            }
                            try {
                                // The casts are unchecked because of generic erasure, so they do
                                // not verify the element types. Gson gives each JSON array of
                                // objects as a List of maps, and a missing key yields null.
                                adList = (List<Map<String, Object>>) map.get("adList");// 广告
                                adList2 = (List<Map<String, Object>>) map.get("adList2");// 广告2
                                adList3 = (List<Map<String, Object>>) map.get("adList3");// 广告3
                                menuList = (List<Map<String, Object>>) map.get("menuList");// 品类
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rebuilds all adapters from the lists just assigned and shows the
                            // page.
                            showData();
                            break;
                        }
                    }
                }
            }, new OkHttpClientManager.Param("cmd", "productClass"));
        } catch (Exception e) {
            // Covers exceptions thrown while starting the request, which would never reach a
            // callback, so the dialog is stopped here instead.
            LoadDialog.stop();
            e.printStackTrace();
        }
    }

    // 设置ListView
    public static void setListViewHeightBasedOnChildren(ListView listView, Context context) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED MeasureSpecs for both dimensions, so each row
            // reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Divider heights are added between rows, one fewer than the number of rows (none for an
        // empty list). Example: 3 rows of 200px with a 2px divider give 600 + 2 * 2 = 604px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Backs lv_ad1 with adList2. Each row is one full-width image that opens the goods screen for
     * its product.
     */
    class ADsCenterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adList2.size();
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
            Holder holder = null;
            // Sizing runs only on inflation; a recycled view already has its size and is reused
            // through the Holder saved as its tag.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_ads, null);
                holder = new Holder();

                holder.im_ad = (ImageView) view.findViewById(R.id.im_ad);
                ViewGroup.LayoutParams p = holder.im_ad.getLayoutParams();
                // The image is the screen width less 10dp, with one third of that as its height;
                // at 3px per dp on a 1080px screen this is 1050x350.
                int w = MyWindowUtil.getWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 10);
                p.width = w;
                p.height = w / 3;
                holder.im_ad.setLayoutParams(p);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // A row whose map lacks a usable "d_pic" still returns its view, left without a new
            // image or listener.
            try {
                String pic = URLManager.MyURL + (String) adList2.get(position).get("d_pic");

                imageLoader.displayImage(pic, holder.im_ad, options);
                // The listener is replaced on every bind because a recycled view may now show a
                // different position.
                holder.im_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is read at click time from adList2 and converted the same way as
                        // in showData, for example 7.0 -> "7".
                        double prodDouble = (double) adList2.get(position).get("product_id");
                        String product_id = (int) prodDouble + "";
                        startActivity(
                                new Intent(getActivity(), Activity_Goods.class).putExtra("product_id", product_id));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class Holder {
            ImageView im_ad;
        }
    }

    /**
     * Works like ADsCenterAdapter, but reads adList3 and backs the bottom list lv_ad2.
     */
    class ADsButtonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adList3.size();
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
            Holder holder = null;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_ads, null);
                holder = new Holder();

                holder.im_ad = (ImageView) view.findViewById(R.id.im_ad);
                ViewGroup.LayoutParams p = holder.im_ad.getLayoutParams();
                int w = MyWindowUtil.getWidth(getActivity()) - DensityUtils.dp2px(getActivity(), 10);
                p.width = w;
                p.height = w / 3;
                holder.im_ad.setLayoutParams(p);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            try {
                // The image path comes from this row's "d_pic", prefixed with URLManager.MyURL.
                String pic = URLManager.MyURL + (String) adList3.get(position).get("d_pic");

                imageLoader.displayImage(pic, holder.im_ad, options);
                holder.im_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ad is read at click time from adList3, with the Gson Double
                        // converted to an integer string.
                        double prodDouble = (double) adList3.get(position).get("product_id");
                        String product_id = (int) prodDouble + "";
                        startActivity(
                                new Intent(getActivity(), Activity_Goods.class).putExtra("product_id", product_id));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class Holder {
            ImageView im_ad;
        }
    }

    /**
     * Backs the category grid from menuList; each cell shows the "m_photo" image and the "m_name"
     * text.
     */
    class HotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuList.size();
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
            Holder holder = null;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_homehotgoods, null);
                holder = new Holder();

                holder.im_pic = (ImageView) view.findViewById(R.id.im_pic);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.ll_hotgoods = (LinearLayout) view.findViewById(R.id.ll_hotgoods);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Unlike the ad adapters, this lookup has no try/catch, so an exception here
            // propagates out of getView.
            String pic = URLManager.MyURL + (String) menuList.get(position).get("m_photo");
            String name = (String) menuList.get(position).get("m_name");

            imageLoader.displayImage(pic, holder.im_pic, options);
            holder.tv_name.setText(name);
            // Only the ll_hotgoods container inside the cell is clickable; the listener is
            // replaced on each bind, as in the ad adapters.
            holder.ll_hotgoods.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String name = (String) menuList.get(position).get("m_name");
                    // "m_id" arrives as a Double from Gson and is passed as an integer string, for
                    // example 3.0 -> "3". It goes to the goods list together with the category
                    // name as "goodsName".
                    double mIdValue = (double) menuList.get(position).get("m_id");
                    String m_id = (int) mIdValue + "";
                    startActivity(
                            new Intent(getActivity(), Activity_GoodsList.class).putExtra("goodsName", name).putExtra(
                                    "m_id", m_id));// 品类商品列表
                }
            });

            return view;
        }

        class Holder {
            ImageView im_pic;
            TextView tv_name;
            LinearLayout ll_hotgoods;
        }
    }
}
