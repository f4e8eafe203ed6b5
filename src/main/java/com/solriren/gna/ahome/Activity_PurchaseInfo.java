/*
 * Shows the details of one purchase listing. On creation it lays out the screen and sends the
 * listing id from the launching Intent to the purchase-info endpoint, then fills the views from
 * the JSON reply. The reply's nested "map" object is kept in the map field: initMassage reads it
 * to build the image carousel and text fields, and onClick reads it again to offer a phone call to
 * the listed contact. The carousel stays hidden until at least one picture URL is found. Loading
 * starts in init, so findViews must run first because the async callback writes into the views it
 * binds.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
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

/**
 * 描述：采购详情
 */
public class Activity_PurchaseInfo extends Activity implements View.OnClickListener {

    private ImageView im_back;
    private ImageCycleView im_1;
    private TextView tv_goodsname, tv_area, tv_pp, tv_spec, tv_goodsum, tv_goodsprice, tv_info, tv_people, tv_mobile;
    private Button btn_tel;

    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout ll_title;
    /**
     * Passed unchanged to the carousel's setImageResources; nothing in this class changes it from
     * 0.
     */
    public int stype = 0;
    /**
     * Absolute picture URLs, rebuilt on every initMassage call; its size decides whether the
     * carousel is configured and shown.
     */
    private ArrayList<String> ImageUrllist = null;
    /**
     * Listing fields from the server reply. It starts as an empty map in init and is replaced by
     * the reply's nested "map" entry, which may be null if the reply lacks it, hence the null
     * check in onClick.
     */
    private Map<String, Object> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        // Registers this screen in the application's shared activity list.
        app.activities.add(this);
        setContentView(R.layout.activity_purchaseinfo);
        getActionBar().hide();
        ll_title= (LinearLayout) findViewById(R.id.ll_title);
        // Pads the title bar by the top offset MyWindowUtil.getTop reports.
        int top = MyWindowUtil.getTop(this);
        ll_title.setPadding(0,top,0,0);
        // Order matters: findViews binds the views that init's request callback fills, and
        // listeners needs im_back and btn_tel already bound.
        findViews();
        init();
        listeners();

    }

    private void findViews() {
        ll_title= (LinearLayout) findViewById(R.id.ll_title);
        im_back= (ImageView) findViewById(R.id.im_back);
        im_1= (ImageCycleView) findViewById(R.id.im_1);
        tv_goodsname= (TextView) findViewById(R.id.tv_goodsname);
        tv_area= (TextView) findViewById(R.id.tv_area);
        tv_pp= (TextView) findViewById(R.id.tv_pp);
        tv_spec= (TextView) findViewById(R.id.tv_spec);
        tv_goodsum= (TextView) findViewById(R.id.tv_goodsum);
        tv_goodsprice= (TextView) findViewById(R.id.tv_goodsprice);
        tv_info= (TextView) findViewById(R.id.tv_info);
        tv_people= (TextView) findViewById(R.id.tv_people);
        tv_mobile= (TextView) findViewById(R.id.tv_mobile);
        btn_tel= (Button) findViewById(R.id.btn_tel);


        // Makes the carousel a square as wide as the screen, so a 1080-pixel-wide screen gives
        // 1080 by 1080; it stays GONE until initMassage finds a picture.
        ViewGroup.LayoutParams params = im_1.getLayoutParams();
        params.width= MyWindowUtil.getWidth(this);
        params.height= MyWindowUtil.getWidth(this);
        im_1.setLayoutParams(params);
        im_1.setVisibility(View.GONE);
    }

    private void init() {
        //显示图片的配置
        options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
        map = new HashMap<>();
        // Starts the async request; the views are filled later in its callback, not here.
        getPurchaseInfo();
    }

    /**
     * Each field is set in its own try block, so a missing or mistyped value leaves only that one
     * view unset. Gson parses JSON numbers into Double, which is why price and quantity are cast
     * to Double; a missing key gives null, whose unboxing throws and is caught.
     */
    private void initMassage(Map<String, Object> map) {

        //设置图片
        try {
            // Picture slots are read in order 1 to 6. Each usable path, excluding the literal text
            // "null", has backslashes turned into slashes and is prefixed with URLManager.MyURL,
            // so a\b.jpg becomes MyURL + "a/b.jpg".
            ImageUrllist = new ArrayList<>();
            String pic1 = (String) map.get("m_pic1");
            if (pic1 != null && !"null".equals(pic1) && pic1.length() > 1) {
                pic1 = pic1.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic1);
            }
            String pic2 = (String) map.get("m_pic2");
            if (pic2 != null && !"null".equals(pic2) && pic2.length() > 0) {
                pic2 = pic2.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic2);
            }
            String pic3 = (String) map.get("m_pic3");
            if (pic3 != null && !"null".equals(pic3) && pic3.length() > 0) {
                pic3 = pic3.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic3);
            }
            String pic4 = (String) map.get("m_pic4");
            if (pic4 != null && !"null".equals(pic4) && pic4.length() > 0) {
                pic4 = pic4.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic4);
            }
            String pic5 = (String) map.get("m_pic5");
            if (pic5 != null && !"null".equals(pic5) && pic5.length() > 0) {
                pic5 = pic5.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic5);
            }
            String pic6 = (String) map.get("m_pic6");
            if (pic6 != null && !"null".equals(pic6) && pic6.length() > 0) {
                pic6 = pic6.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic6);
            }
            // Clicks on carousel images do nothing.
            ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void onImageClick(int position, View imageView) {
                    //暂时不设置
                }
            };
            // With no pictures the carousel is left unconfigured and stays hidden.
            if (ImageUrllist.size() > 0) {
                im_1.setImageResources(ImageUrllist, mAdCycleViewListener, stype);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置产品名字
        try {
            String name = (String) map.get("m_name");
            tv_goodsname.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置 地区
        try {
            tv_area.setText((String) map.get("m_address"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置 品牌
        try {
            tv_pp.setText((String) map.get("m_brand"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置 价格
        try {
            // The integer part decides the label: 88888888.0 or 88888888.9 both truncate to
            // 88888888 and show the fixed text instead of a price, while 12.5 shows "12.5元/斤".
            double price = (Double) map.get("m_price");
            float mprice = (float) price;
            int r = (int) price;
            if (r == 88888888) {
                tv_goodsprice.setText("面议");
            } else {
                tv_goodsprice.setText(mprice + "元/斤");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置规格
        try {
            tv_spec.setText((String) map.get("m_size"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置数量
        try {
            // The quantity is truncated, not rounded: 30.7 shows as "30斤".
            double num = (Double) map.get("m_num");
            int st = (int) num;
            tv_goodsum.setText(st + "斤");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置简介
        try {
            tv_info.setText((String) map.get("m_describe"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置联系人
        try {
            tv_people.setText((String) map.get("m_contact_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置联系电话
        try {
            tv_mobile.setText((String) map.get("m_mobile"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The carousel is made visible only after it was given its URLs above.
        if (ImageUrllist.size() > 0)

        {
            im_1.setVisibility(View.VISIBLE);
        }
    }

    private void listeners() {
        im_back.setOnClickListener(this);
        btn_tel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_tel:
                // map is null when the reply had no nested "map" object, and the phone entry may
                // be absent; in either case the button does nothing.
                if (map == null || map.get("m_mobile") == null) {
                    break;
                }
                final String tel= (String) map.get("m_mobile");
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_PurchaseInfo.this);
                // Asks for confirmation before calling; the negative button only closes the
                // dialog.
                builder.setMessage("是否 拨打" + tel).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly instead of opening the dialer, so
                        // the app needs the phone-call permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;

        }
    }


    /**
     * 获取采购单详情
     */
    void getPurchaseInfo() {
        // Without a network the request is never sent, and the screen stays empty apart from the
        // toast.
        if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
            Mytoast.show(this, "无网络连接");
        } else {
            try {

                // The loading dialog is stopped on every exit path: error, response, or an
                // exception while issuing the request.
                LoadDialog.start(Activity_PurchaseInfo.this);
                // Posts the "m_id" extra from the launching Intent to URLManager.Purchaseinfo;
                // each callback closes the loading dialog first.
                OkHttpClientManager.postAsyn(URLManager.Purchaseinfo, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadDialog.stop();
                        L.e(e.toString());
                        Mytoast.show(Activity_PurchaseInfo.this, "网络长时间未响应");
                    }

                    @Override
                    public void onResponse(String response) {
                        LoadDialog.stop();
                        L.e(response.toString());
                        ResultManager rm = new ResultManager(response);
                        int flag = rm.getFlag();
                        // Flags -1 and 0 show the same toast; any flag other than -1, 0 or 1 is
                        // ignored with no message.
                        switch (flag) {
                            case -1:
                                Mytoast.show(Activity_PurchaseInfo.this, "网络不给力");
                                break;
                            case 0:
                                Mytoast.show(Activity_PurchaseInfo.this, "网络不给力");
                                break;
                            case 1:
                                // The reply's data object; its nested "map" entry carries the
                                // listing fields.
                                String jsondata = rm.getData().toString();
                                Map<String, Object> map = new HashMap<String, Object>();
                                Gson gson = new Gson();
                                try {
                                    // On malformed JSON the empty HashMap stays, so the lookup
                                    // below yields null.
                                    map = gson.fromJson(jsondata, new TypeToken<Map<String, Object>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Stored in the field before the views are filled so that
                                    // onClick can later read the phone number. If "map" is not an
                                    // object, the cast throws before the assignment and is caught,
                                    // leaving the field as it was and the screen unfilled.
                                    Activity_PurchaseInfo.this.map = (Map<String, Object>) map.get("map");
                                    initMassage(Activity_PurchaseInfo.this.map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                        }
                    }
                }, new OkHttpClientManager.Param("m_id",getIntent().getStringExtra("m_id")));
            } catch (Exception e) {
                // Reached only if issuing the request itself throws.
                LoadDialog.stop();
                e.printStackTrace();

            }
        }
    }

}
