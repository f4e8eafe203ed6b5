/*
 * Shows one equipment record, loaded from URLManager.DeviceInfo using the m_id extra of the
 * starting intent, and lets the user call the listed phone number after confirming. onCreate looks
 * up the views, init sends the request, and listeners wires the back and call buttons. A
 * successful response is parsed by Gson, and its map entry is stored in the map field and passed
 * to initMassage. initMassage fills the picture carousel and text views. It also sets tel, which
 * the call button reads, so the button does nothing until a record with a phone number has loaded.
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

public class Activity_EquipmentInfo extends Activity implements
        View.OnClickListener {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView im_back;
    private ImageCycleView im_1;
    private LinearLayout ll_title;
    private Button btn_tel;
    private TextView tv_type, tv_name, tv_address, tv_tel, tv_info;
    /**
     * Holds the record taken from the response's map entry. It is replaced when the response
     * arrives.
     */
    private Map<String, Object> map;
    /**
     * Phone number that initMassage takes from m_mobile. It stays null until then, and while it is
     * null the call button does nothing.
     */
    private String tel;
    /**
     * Passed unchanged to ImageCycleView.setImageResources, and nothing here changes it from 0.
     */
    public int stype = 0;
    /**
     * Full picture URLs built by initMassage. It is null until the first response and rebuilt on
     * each call.
     */
    private ArrayList<String> ImageUrllist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        app.activities.add(this);
        setContentView(R.layout.activity_equipmentinfo);
        getActionBar().hide();
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(this);
        // Same title-bar top padding from MyWindowUtil.getTop as in the other screens.
        ll_title.setPadding(0, top, 0, 0);
        findViews();
        init();
        listeners();

    }

    private void findViews() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_1 = (ImageCycleView) findViewById(R.id.im_1);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_info = (TextView) findViewById(R.id.tv_info);
        btn_tel = (Button) findViewById(R.id.btn_tel);
        // The carousel is made square, as wide as MyWindowUtil.getWidth reports. It stays hidden
        // until initMassage finds at least one picture.
        ViewGroup.LayoutParams params = im_1.getLayoutParams();
        params.width = MyWindowUtil.getWidth(this);
        params.height = MyWindowUtil.getWidth(this);
        im_1.setLayoutParams(params);
        im_1.setVisibility(View.GONE);
    }

    private DisplayImageOptions options;

    private void init() {
        options = ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
        // The empty map keeps the field non-null until the response replaces it.
        map = new HashMap<String, Object>();
        getEquipmentInfo();

    }

    /**
     * Fills every view from one record. Each text field sits in its own try block, so a missing or
     * wrongly typed value leaves only that view unset.
     */
    private void initMassage(final Map<String, Object> map) {
        try {
            ImageUrllist = new ArrayList<String>();
            String pic1 = (String) map.get("m_pic1");
            // m_pic1 is used only when it is non-null, not the text "null", and longer than one
            // character. Backslashes become slashes and PNG becomes png, so img\a.PNG becomes
            // MyURL + img/a.png.
            if (pic1 != null && !"null".equals(pic1)  && pic1.length() > 1 ) {
                pic1 = pic1.replace("\\", "/").replace("PNG","png");
                ImageUrllist.add(URLManager.MyURL + pic1);
            }
            String pic2 = (String) map.get("m_pic2");
            // The later slots accept any non-empty value other than "null". The URLs are added in
            // slot order, so the carousel shows the pictures from m_pic1 to m_pic6 and skips empty
            // slots.
            if (pic2 != null && !"null".equals(pic2) && pic2.length() > 0) {
                pic2 = pic2.replace("\\", "/");
                ImageUrllist.add(URLManager.MyURL + pic2);
            }
            String pic3 = (String) map.get("m_pic3");
            if (pic3 != null && !"null".equals(pic3) && pic3.length() > 0) {
                pic3 = pic3.replace("\\", "/").replace("PNG","png");
                ImageUrllist.add(URLManager.MyURL + pic3);
            }
            String pic4 = (String) map.get("m_pic4");
            if (pic4 != null && !"null".equals(pic4) && pic4.length() > 0) {
                pic4 = pic4.replace("\\", "/").replace("PNG","png");
                ImageUrllist.add(URLManager.MyURL + pic4);
            } 
            String pic5 = (String) map.get("m_pic5");
            if (pic5 != null && !"null".equals(pic5) && pic5.length() > 0) {
                pic5 = pic5.replace("\\", "/").replace("PNG","png");
                ImageUrllist.add(URLManager.MyURL + pic5);
            } 
            String pic6 = (String) map.get("m_pic6");
            if (pic6 != null && !"null".equals(pic6) && pic6.length() > 0) {
                pic6 = pic6.replace("\\", "/").replace("PNG","png");
                ImageUrllist.add(URLManager.MyURL + pic6);
            } 

            // Taps on carousel images are ignored.
            ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

                @Override
                public void onImageClick(int position, View imageView) {

                }
            };
            // The carousel gets URLs only when at least one exists, which matches the visibility
            // check at the end of this method.
            if (ImageUrllist.size() > 0) {
                im_1.setImageResources(ImageUrllist, mAdCycleViewListener, stype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tv_name.setText((String) map.get("m_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in the field as well as shown, because the call button's handler reads tel
            // later.
            tel = (String) map.get("m_mobile");
            tv_tel.setText(tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tv_address.setText((String) map.get("m_address"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tv_info.setText((String) map.get("m_describe"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Gson gives m_type as a Double, for example 2.0, which is truncated to 2 and shows 供.
            // A value of 1 shows 求, and any other value leaves tv_type unchanged.
            double typeValue = (Double) map.get("m_type");
            int ttype = (int) typeValue;
            switch (ttype) {
                case 1:
                    tv_type.setText("求");
                    break;
                case 2:
                    tv_type.setText("供");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ImageUrllist is assigned at the start of this method, before any map lookup, so it is
        // non-null here even if the picture block failed.
        if (ImageUrllist.size() > 0) {
            im_1.setVisibility(View.VISIBLE);
        }
    }

    private void listeners() {
        im_back.setOnClickListener(this);
        btn_tel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.btn_tel:
                // No number has been loaded yet, so no dialog is shown.
                if (tel == null) {
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_EquipmentInfo.this);
                // Asks for confirmation first. Only the positive button places the call.
                builder.setMessage("是否 拨打" + tel)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // ACTION_CALL dials at once instead of opening the dialer,
                                        // and on Android it requires the CALL_PHONE permission.
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri
                                                .parse("tel:" + tel));
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
                break;
            default:
                break;
        }
    }

    void getEquipmentInfo() {
        // When offline nothing is requested, and the views keep their layout defaults.
        if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
            Mytoast.show(this, "无网络连接");
        } else {
            try {
                LoadDialog.start(Activity_EquipmentInfo.this);
                OkHttpClientManager
                        .postAsyn(
                                URLManager.DeviceInfo,
                                new OkHttpClientManager.ResultCallback<String>() {
                                    @Override
                                    public void onError(Request request,
                                                        Exception e) {
                                        LoadDialog.stop();
                                        L.e(e.toString());
                                        Mytoast
                                                .show(Activity_EquipmentInfo.this,
                                                        "网络长时间未响应");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        LoadDialog.stop();
                                        L.e(response.toString());
                                        ResultManager manager = new ResultManager(
                                                response);
                                        // Flags -1 and 0 show the same toast. Only flag 1 carries
                                        // a record.
                                        switch (manager.getFlag()) {
                                            case -1:
                                                Mytoast.show(
                                                        Activity_EquipmentInfo.this,
                                                        "网络不给力");
                                                break;
                                            case 0:
                                                Mytoast.show(
                                                        Activity_EquipmentInfo.this,
                                                        "网络不给力");
                                                break;
                                            case 1:
                                                String data = manager.getData()
                                                        .toString();
                                                // This local map shadows the field, so the field is
                                                // assigned through Activity_EquipmentInfo.this
                                                // below.
                                                Map<String, Object> map = new HashMap<String, Object>();
                                                Gson gson = new Gson();
                                                try {
                                                    // On a JSON syntax error the error is logged and the
                                                    // empty local map is kept, so the lookup below
                                                    // returns null.
                                                    map = gson.fromJson(data,
                                                            new TypeToken<Map<String, Object>>() {
                                                            }.getType());
                                                } catch (JsonSyntaxException e) {

                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // The record sits under the map key of the data
                                                    // object. If the cast fails, the exception is caught
                                                    // and initMassage is not called.
                                                    Activity_EquipmentInfo.this.map = (Map<String, Object>) map
                                                            .get("map");
                                                    initMassage(Activity_EquipmentInfo.this.map);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                },
                                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("m_id", getIntent()
                                        .getStringExtra("m_id")),});
            } catch (Exception e) {
                // If postAsyn throws, the dialog started above is closed here.
                LoadDialog.stop();
                e.printStackTrace();
            }
        }
    }
}
