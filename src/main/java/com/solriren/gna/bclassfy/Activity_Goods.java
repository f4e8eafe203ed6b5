/*
 * Shows one product's details. It reads a product id from the launching intent, posts it with the
 * stored member id, and fills the views from the returned map. onCreate calls findViews, then
 * init, then listners; init and listners both use the views that findViews looks up, so that order
 * must stay. The reply's product map is kept in info, which setMessages reads to fill the page and
 * the call row reads for the phone number. The plus and minus buttons keep a purchase count
 * between 1 and the stock amount, dimming a button at either limit.
 */
package com.solriren.gna.bclassfy;

import com.solriren.gna.net.URLManager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.pattonsoft.utils.views.ImageCycleView;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 商品页
 */
public class Activity_Goods extends Activity implements View.OnClickListener {
    private ImageCycleView imageCycleView1;// 顶部轮播条
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader;
    private ImageView im_pic;//供应商头像
    private TextView tv_goodsname;//商品名字
    private TextView tv_price;//商品价格
    private TextView tv_price_little;
    private TextView tv_area;//商品产地
    private TextView tv_sname;//供应商名称
    private TextView tv_stel;//供应商电话
    private LinearLayout ll_call;//点击拨打电话
    private Button btn_sub;//减号
    private TextView tv_num;//商品数量
    private Button btn_add;//++号
    private TextView tv_specifications;//商品规格
    private LinearLayout ll_comment;//进入商品评价
    private LinearLayout ll_dp;//进入店铺跳转按钮
    private LinearLayout ll_title;
    private ImageView im_back;//返回按钮
    private ImageView im_car;
    private LinearLayout ll_addincar;//加入购物车
    private LinearLayout ll_addsandtime;
    private LinearLayout ll_goodsinfo;
    private FrameLayout fl_1;//ImageCycleView和上方间隔

    private String product_logo = "";
    private String product_logo2 = "";
    private String product_logo3 = "";
    private String product_logo4 = "";
    private String product_logo5 = "";
    int is_taocan = 0;
    private ArrayList<String> ImageUrllist = null;
    int type_id = 0;
    int cart_acount;
    private Map<String, String> hot;
    /**
     * Product map taken from the reply's map key. It is null until a successful reply arrives, so
     * the call row checks it before use.
     */
    private Map<String, Object> info;
    /**
     * Stock amount from the reply, used as the upper limit for goods_count. It stays 0 when the
     * reply lacks or mistypes it, and then the plus button never raises the count.
     */
    private int product_amount;
    /**
     * Starts at 1 and changes only through the plus and minus buttons, which keep it within 1 and
     * product_amount.
     */
    private int goods_count = 1;//购买数量

    private String member_id;

    private String product_title;
    private String product_pic;
    private int cartNum;
    private int collection;
    private String product_name;
    private String product_price;

    /**
     * 传给轮播条的类型
     */
    public int stype = 0;
    /**
     * Whole parsed reply. init sets it to an empty map, so a reply that fails to parse leaves
     * get("map") returning null.
     */
    private Map<String, Object> myMap;
    /**
     * Read from the intent's product_id extra and sent as a request parameter. A missing extra is
     * sent as the text null, because of the + "" in getGoodsInfo.
     */
    private String product_id;
    private String product_pack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        // Adds this screen to the activities list held by the App instance.
        app.activities.add(this);
        ActionBar actionBar = Activity_Goods.this.getActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_goods);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // Pads the top of the title row by the offset MyWindowUtil.getTop returns for this
        // activity.
        int top = MyWindowUtil.getTop(this);
        ll_title.setPadding(0, top, 0, 0);
        imageLoader = ImageLoader.getInstance();
        // Views must be bound before init and listners, which both use them.
        findViews();
        init();
        listners();
    }

    void findViews() {
        imageCycleView1 = (ImageCycleView) findViewById(R.id.imageCycleView1);
        im_pic = (ImageView) findViewById(R.id.im_pic);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_little = (TextView) findViewById(R.id.tv_price_little);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_sname = (TextView) findViewById(R.id.tv_sname);
        tv_stel = (TextView) findViewById(R.id.tv_stel);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        tv_num = (TextView) findViewById(R.id.tv_num);
        btn_add = (Button) findViewById(R.id.btn_add);
        tv_specifications = (TextView) findViewById(R.id.tv_specifications);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_dp = (LinearLayout) findViewById(R.id.ll_dp);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_car = (ImageView) findViewById(R.id.im_car);
        ll_addincar = (LinearLayout) findViewById(R.id.ll_addincar);
        fl_1 = (FrameLayout) findViewById(R.id.fl_1);
    }

    void init() {
        // Builds the display options for imageLoader, passing no_img; setMessages reuses them for
        // the supplier logo.
        options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
        // The upper block stays hidden until setMessages has filled it.
        fl_1.setVisibility(View.GONE);
        myMap = new HashMap<String, Object>();
        product_id = getIntent().getStringExtra("product_id");
        // This only starts an asynchronous post, so the sizing below runs before any reply.
        getGoodsInfo();

        // The cast needs the carousel's parent to be a LinearLayout; any other parent type throws
        // here.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imageCycleView1.getLayoutParams(); //取控件当前的布局参数
        // Width and height both take the screen width, making the carousel square: on a
        // 1080-pixel-wide screen it becomes 1080 by 1080.
        int weith = MyWindowUtil.getWidth(this);
        linearParams.height = weith;// 控件的高强制设成weith
        linearParams.width = weith;// 控件的宽强制设成weith
        imageCycleView1.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

        //将最小的数量字体也变成灰色
        btn_sub.setTextColor(getResources().getColor(R.color.text_balck));//灰色
    }

    /**
     * Copies values from info into the views. Each value sits in its own try block, so a missing
     * key or wrong type for one field is printed and skipped while the others still load. It needs
     * info to be set, which getGoodsInfo checks before calling it.
     */
    void setMessages() {
        // 商品详情部分
        // 轮播条
        try {
            // Up to five image paths are gathered in order. A path is skipped when it is null, the
            // literal text null, or too short.
            ImageUrllist = new ArrayList<String>();
            product_logo = (String) info.get("product_logo");
            if (product_logo != null && !"null".equals(product_logo) && product_logo.length() > 1) {
                // Backslashes become forward slashes before the path is joined to
                // URLManager.MyURL, so a\b.jpg becomes MyURL plus a/b.jpg.
                product_logo = product_logo.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + product_logo);
            }
            product_logo2 = (String) info.get("product_logo2");
            if (product_logo2 != null && !"null".equals(product_logo2) && product_logo2.length() > 0) {
                product_logo2 = product_logo2.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + product_logo2);
            }
            product_logo3 = (String) info.get("product_logo3");
            if (product_logo3 != null && !"null".equals(product_logo3) && product_logo3.length() > 0) {
                product_logo3 = product_logo3.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + product_logo3);
            }
            product_logo4 = (String) info.get("product_logo4");
            if (product_logo4 != null && !"null".equals(product_logo4) && product_logo4.length() > 0) {
                product_logo4 = product_logo4.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + product_logo4);
            }
            product_logo5 = (String) info.get("product_logo5");
            if (product_logo5 != null && !"null".equals(product_logo5) && product_logo5.length() > 0) {
                product_logo5 = product_logo5.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + product_logo5);
            }

            // /设置轮播条的图片和监听事件
            ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position, View imageView) {
                }
            };
            // With no usable paths, the carousel is given no images.
            if (ImageUrllist.size() > 0) {
                imageCycleView1.setImageResources(ImageUrllist, mAdCycleViewListener, stype);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            product_name = (String) info.get("product_name");
            tv_goodsname.setText(product_name);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            //价格拆成整数部分和小数部分
            double price = (Double) info.get("product_price1");
            product_price = price + "";
            String littleB = "";
            String bigger = "";
            // Examples: 12.5 becomes the text 12.5, split into 12 and .50; 8.0 gives 8 and .00;
            // 3.456 keeps all its digits as .456.
            if (product_price.indexOf(".") > 0) {
                String[] a = product_price.split("\\.");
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
                bigger = product_price;
                littleB = ".00";
            }
            tv_price.setText(bigger);
            tv_price_little.setText(littleB);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // The cast to int drops the fraction, so 20.0 becomes 20 and 7.9 becomes 7.
            product_amount = (int) (double) (Double) info.get("product_amount");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            product_pack = (String) info.get("product_pack");
            tv_specifications.setText(product_pack);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            String place = (String) info.get("product_place");
            tv_area.setText(place);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // The supplier logo path is joined to URLManager.MyURL as it is, without the slash
            // change used for product images.
            String smic = URLManager.MyURL + (String) info.get("s_logo");
            imageLoader.displayImage(smic, im_pic, options);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            String sname = (String) info.get("s_name");
            tv_sname.setText(sname);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            String tel = (String) info.get("s_400");
            tv_stel.setText(tel);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        fl_1.setVisibility(View.VISIBLE);//上界面显示
        imageCycleView1.setVisibility(View.GONE);//隐藏图片
        imageCycleView1.setVisibility(View.VISIBLE);//刷新图片
    }

    /**
     * Routes seven tappable views to onClick; the carousel and the cart icon get no listener here.
     */
    void listners() {
        im_back.setOnClickListener(this);
        btn_sub.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_dp.setOnClickListener(this);
        ll_addincar.setOnClickListener(this);
        ll_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_sub:
                // Minus only lowers a count above 1. Reaching 1 dims it, and any decrease restores
                // the plus text color; from 2, one tap gives 1 and dims minus.
                if (goods_count > 1) {
                    goods_count--;
                    if (goods_count == 1) {
                        //将最小的数量字体也变成灰色
                        btn_sub.setTextColor(getResources().getColor(R.color.text_balck));//灰色
                    }
                    tv_num.setText(goods_count + "");
                    btn_add.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case R.id.btn_add:
                // Plus only raises a count below product_amount. With product_amount 3, taps go 1
                // to 2 to 3, and at 3 the plus text is dimmed; each increase restores the minus
                // text color.
                if (goods_count < product_amount) {
                    goods_count++;
                    if (goods_count == product_amount) {
                        btn_add.setTextColor(getResources().getColor(R.color.text_balck));
                    }
                    tv_num.setText(goods_count + "");
                    btn_sub.setTextColor(getResources().getColor(R.color.black));
                }
                break;
            case R.id.ll_comment:
                // The comment row and the store row only show an in-development toast.
                Mytoast.show(this, "正在开发中");
                break;
            case R.id.ll_dp:
                Mytoast.show(this, "正在开发中");
                break;
            case R.id.ll_call:
                // ACTION_CALL dials straight away, so the app needs the CALL_PHONE permission.
                // Before the details have loaded there is no number, and the tap does nothing.
                if (info == null || info.get("s_400") == null) {
                    break;
                }
                String tel = (String) info.get("s_400");
                // The supplier number goes into the tel: URI unchanged.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(intent);
                break;
            case R.id.ll_addincar:
                Mytoast.show(getApplicationContext(), "开发中敬请期待");
                break;

            default:
                break;
        }
    }

    /**
     * 获取商品详细信息
     */
    void getGoodsInfo() {
        // 判断网络连接
        if (!NetWorkStatus.isNetworkAvailable(this)) {
            Mytoast.show(this, "无网络连接");
            // Returns before the loading dialog starts, so nothing needs stopping; the upper block
            // stays hidden and no retry follows.
            return;
        }
        // The member id comes from local storage and is sent together with the product id.
        member_id = LocalDateManager.getUserID(this);
        // Both callbacks stop this dialog first, so every reply path closes it.
        LoadDialog.start(this);
        OkHttpClientManager.postAsyn(URLManager.ProductInfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LoadDialog.stop();
                L.e(e.toString());
                Mytoast.show(Activity_Goods.this, "网络长时间未响应");
            }

            @Override
            public void onResponse(String response) {

                LoadDialog.stop();
                L.e(response.toString());
                ResultManager manager = new ResultManager(response);
                // Flags -1 and 0 show the same toast; any flag other than -1, 0 and 1 is ignored.
                switch (manager.getFlag()) {
                    case -1:
                        Mytoast.show(Activity_Goods.this, "网络不给力");
                        break;
                    case 0:
                        Mytoast.show(Activity_Goods.this, "网络不给力");
                        break;
                    case 1:
                        // The data is turned back into text and parsed into a generic map.
                        String string = manager.getData().toString();
                        Gson gson = new Gson();
                        try {
                            myMap = gson.fromJson(string, new TypeToken<Map<String, Object>>() {}.getType());
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        }
                        // If parsing threw, myMap still holds its earlier value, the empty map
                        // from init. info then becomes null and setMessages is skipped.
                        info = (Map<String, Object>) myMap.get("map");
                        if (info != null) {
                            setMessages();
                        }
                        break;
                }
            }
        }, new OkHttpClientManager.Param("member_id", member_id), new OkHttpClientManager.Param("product_id", product_id + ""));
    }

}
