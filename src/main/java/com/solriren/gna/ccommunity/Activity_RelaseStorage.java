/*
 * Lets a signed-in user fill in a storage listing form with up to six cropped photos and post it
 * to the server as one multipart request. Tapping a photo slot opens a bottom popup that starts
 * the camera or the gallery with a request code unique to that slot. onActivityResult sends each
 * result on to a crop step, then saves the cropped bitmap and keeps its path in that slot's path
 * field. The confirm button checks four text fields in order, and Relese then packs the non-empty
 * paths, the text fields, the chosen type and the current coordinates into an asynchronous post. A
 * success flag from the server closes the screen.
 */
package com.solriren.gna.ccommunity;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.lbs.LBSManager;
import com.solriren.gna.net.LocalDateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pattonsoft.utils.DensityUtils;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.LoadDialog;
import com.pattonsoft.utils.views.Photoget;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：发布仓库
 */
public class Activity_RelaseStorage extends Activity implements View.OnClickListener {
    
    private LinearLayout ll_title;
    /**
     * Six square photo slots, im_1 through im_6, each paired with one path field and one block of
     * three request codes.
     */
    private ImageView im_back, im_1, im_2, im_3, im_4, im_5, im_6;
    private LinearLayout ll_1;
    private RadioGroup rg_1;
    private RadioButton rb_1, rb_2;
    private EditText ed_name, ed_address, ed_tel, ed_info;
    private Button btn_sure;
    /**
     * Request codes follow the pattern slot times 10000 plus a step, where step 1 is the camera, 2
     * the gallery and 3 the crop. onActivityResult can therefore tell both the slot and the stage
     * from the code alone. A new slot needs three codes that do not collide with these.
     */
    private final static int REQUEST_TAKEPHOTO1 = 10001;
    private final static int REQUEST_GALLERY1 = 10002;
    private static final int REQUEST_CUT1 = 10003;
    private final static int REQUEST_TAKEPHOTO2 = 20001;
    private final static int REQUEST_GALLERY2 = 20002;
    private static final int REQUEST_CUT2 = 20003;
    private final static int REQUEST_TAKEPHOTO3 = 30001;
    private final static int REQUEST_GALLERY3 = 30002;
    private static final int REQUEST_CUT3 = 30003;
    private final static int REQUEST_TAKEPHOTO4 = 40001;
    private final static int REQUEST_GALLERY4 = 40002;
    private static final int REQUEST_CUT4 = 40003;
    private final static int REQUEST_TAKEPHOTO5 = 50001;
    private final static int REQUEST_GALLERY5 = 50002;
    private static final int REQUEST_CUT5 = 50003;
    private final static int REQUEST_TAKEPHOTO6 = 60001;
    private final static int REQUEST_GALLERY6 = 60002;
    private static final int REQUEST_CUT6 = 60003;
    
    /**
     * Form values are copied from the inputs only when the confirm button is pressed, and Relese
     * reads them when it builds the request parameters; lng and lat are filled inside Relese.
     */
    private String member_id, m_mobile, m_describe, m_address, lng, lat, m_name;
    /**
     * Sent as m_type: 2 while the first radio button is checked and 1 for the second. It starts at
     * 2 and keeps its last value if neither button is checked.
     */
    int m_type = 2;
    private String pathImage;
    
    private String m_pic;
    /**
     * Saved file path of each slot's cropped photo; an empty string means the slot has no photo,
     * and Relese leaves that slot out of the upload.
     */
    private String path1 = "", path2 = "", path3 = "", path4 = "", path5 = "", path6 = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App app = (App) getApplication();
        // Registers this activity in the application's shared activities list.
        app.activities.add(this);
        setContentView(R.layout.activity_storagerelease);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        int top = MyWindowUtil.getTop(this);//获取状态栏高度
        // Top padding equal to the status bar height keeps the title content clear of the status
        // bar.
        ll_title.setPadding(0, top, 0, 0);
        getActionBar().hide();
        // The order matters: init and listeners both use the view fields that findViews fills, so
        // calling them earlier would hit null fields.
        findViews();
        init();
        listeners();
        
    }
    
    /**
     * Shared image loader instance, used by the handler to show a local file.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    // 消息0：显示本地保存的头像
    public Handler handler = new Handler() {
        // Any other message code is ignored. For code 0 the path is read again from
        // LocalDateManager each time and passed to the loader as a file URI, so it appears in the
        // first slot.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pathImage = LocalDateManager.getIconPath(Activity_RelaseStorage.this);
                imageLoader.displayImage("file://" + pathImage, im_1);
            }
        }
    };
    
    /**
     * Binds every view field to its layout id, so it must run after setContentView.
     */
    private void findViews() {
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        im_back = (ImageView) findViewById(R.id.im_back);
        im_1 = (ImageView) findViewById(R.id.im_1);
        im_2 = (ImageView) findViewById(R.id.im_2);
        im_3 = (ImageView) findViewById(R.id.im_3);
        im_4 = (ImageView) findViewById(R.id.im_4);
        im_5 = (ImageView) findViewById(R.id.im_5);
        im_6 = (ImageView) findViewById(R.id.im_6);
        rg_1 = (RadioGroup) findViewById(R.id.rg_1);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_info = (EditText) findViewById(R.id.ed_info);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }
    
    private void init() {
        // The user id read here is sent as member_id with the post.
        member_id = LocalDateManager.getUserID(this);
        ViewGroup.LayoutParams lp1 = im_1.getLayoutParams();
        ViewGroup.LayoutParams lp2 = im_2.getLayoutParams();
        ViewGroup.LayoutParams lp3 = im_3.getLayoutParams();
        ViewGroup.LayoutParams lp4 = im_4.getLayoutParams();
        ViewGroup.LayoutParams lp5 = im_5.getLayoutParams();
        ViewGroup.LayoutParams lp6 = im_6.getLayoutParams();
        // Each slot is made square, with a side of one third of the window width minus 10 dp. For
        // example, a 1080 px wide window gives w = 360, and if 10 dp converts to 30 px each slot
        // is 330 by 330.
        int w = MyWindowUtil.getWidth(this) / 3;
        lp1.width = w - DensityUtils.dp2px(this, 10);
        lp2.width = w - DensityUtils.dp2px(this, 10);
        lp3.width = w - DensityUtils.dp2px(this, 10);
        lp4.width = w - DensityUtils.dp2px(this, 10);
        lp5.width = w - DensityUtils.dp2px(this, 10);
        lp6.width = w - DensityUtils.dp2px(this, 10);
        lp1.height = w - DensityUtils.dp2px(this, 10);
        lp2.height = w - DensityUtils.dp2px(this, 10);
        lp3.height = w - DensityUtils.dp2px(this, 10);
        lp4.height = w - DensityUtils.dp2px(this, 10);
        lp5.height = w - DensityUtils.dp2px(this, 10);
        lp6.height = w - DensityUtils.dp2px(this, 10);
        // The changed params are set back on each view so the new size takes effect.
        im_1.setLayoutParams(lp1);
        im_2.setLayoutParams(lp2);
        im_3.setLayoutParams(lp3);
        im_4.setLayoutParams(lp4);
        im_5.setLayoutParams(lp5);
        im_6.setLayoutParams(lp6);
    }
    
    private void listeners() {
        // This activity handles every click and tells them apart by view id in onClick.
        im_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        im_1.setOnClickListener(this);
        im_2.setOnClickListener(this);
        im_3.setOnClickListener(this);
        im_4.setOnClickListener(this);
        im_5.setOnClickListener(this);
        im_6.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            // Each slot passes its own camera and gallery codes, so a result can be traced back to
            // the slot that was tapped.
            case R.id.im_1:
                getPhoto(REQUEST_TAKEPHOTO1, REQUEST_GALLERY1);
                break;
            case R.id.im_2:
                getPhoto(REQUEST_TAKEPHOTO2, REQUEST_GALLERY2);
                break;
            case R.id.im_3:
                getPhoto(REQUEST_TAKEPHOTO3, REQUEST_GALLERY3);
                
                break;
            case R.id.im_4:
                getPhoto(REQUEST_TAKEPHOTO4, REQUEST_GALLERY4);
                
                break;
            case R.id.im_5:
                getPhoto(REQUEST_TAKEPHOTO5, REQUEST_GALLERY5);
                
                break;
            case R.id.im_6:
                getPhoto(REQUEST_TAKEPHOTO6, REQUEST_GALLERY6);
                
                break;
            case R.id.btn_sure:
                
                try {
                    // Text is trimmed first, so a field holding only spaces counts as empty.
                    m_mobile = ed_tel.getText().toString().trim();
                    m_describe = ed_info.getText().toString().trim();
                    m_address = ed_address.getText().toString().trim();
                    m_name = ed_name.getText().toString().trim();
                    if (rb_1.isChecked(
                    )) {
                        m_type = 2;
                    } else if (rb_2.isChecked
                            ()
                            ) {
                        m_type = 1;
                    }
                    // Checks run in the order name, address, phone, description. The first empty
                    // field shows a toast, and the break leaves the switch, so Relese is not
                    // called.
                    if (m_name.length() < 1) {
                        Mytoast.show(Activity_RelaseStorage.this, "请输入联系人姓名");
                        break;
                    }
                    if (m_address.length() < 1) {
                        Mytoast.show(Activity_RelaseStorage.this, "请输入联系地址");
                        break;
                    }
                    if (m_mobile.length() < 1) {
                        Mytoast.show(Activity_RelaseStorage.this, "请输入联系电话");
                        break;
                    }
                    if (m_describe.length() < 1) {
                        Mytoast.show(Activity_RelaseStorage.this, "请输入描述内容");
                        break;
                    }
                    Relese();
                } catch (Exception e) {
                    // Any exception thrown while reading the form or starting the upload is
                    // printed, and the click otherwise has no effect.
                    e.printStackTrace();
                }
                
                break;
            
        }
    }
    
    
    /**
     * Shows a full-screen popup with camera, gallery and cancel buttons. The two request codes
     * given are passed on to Photoget, so the result arrives in onActivityResult under this slot's
     * code. Every button dismisses the popup after acting.
     */
    void getPhoto(final int takePhotoRequest, final int galleryRequest) {
        final PopupWindow pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.my_pop, null);
        Button btn_tack_photo = (Button) view.findViewById(R.id.btn_tack_photos);
        Button btn_select_photo = (Button) view.findViewById(R.id.btn_select_photos);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);
        btn_tack_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed right after the camera is started, before any result
                // comes back.
                Photoget.takephoto(Activity_RelaseStorage.this, takePhotoRequest);
                pop.dismiss();
                
                
            }
        });
        btn_select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photoget.getphoto(Activity_RelaseStorage.this, galleryRequest);
                pop.dismiss();
                
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                
            }
        });
        // Width and height fill the parent, so the popup and its background cover the whole
        // window.
        pop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        pop.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        
        
        //PopupWindow窗体是需要显示内容的话 就需要添加一层内容view
        pop.setContentView(view);
        //点击外部取消PopupWindow
        pop.setFocusable(true);//获取焦点，类似于按钮的焦点
        pop.setOutsideTouchable(true);// 这句话设置之后在其他区域点击也可以隐藏PopupWindow了
        //设置弹出窗体的动画
        pop.setAnimationStyle(-1);
        // A semi-transparent black background dims the screen behind the popup's buttons.
        pop.setBackgroundDrawable(new ColorDrawable(0x88000000));
        
        
        //设置窗体显示的位置相对于当前Activity中的某个控件
        pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Each slot follows the same chain: a camera or gallery result starts cropping at size 300
        // with the slot's crop code, and the crop result saves the bitmap and shows it. For
        // example, a gallery pick for slot 3 arrives as 30002 and starts the crop with 30003. The
        // 30003 result then sets path3 and im_3. Whether a step goes on depends on the data null
        // checks and, for the camera, on whether the file exists.
        switch (requestCode) {
            case REQUEST_TAKEPHOTO1:// 当取得拍照返回值时
                // The camera case reads the image from the static Photoget.myfile, not from the
                // returned intent, and starts cropping only if that file exists.
                Uri fileUri = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri, 300, Activity_RelaseStorage.this, REQUEST_CUT1);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY1:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT1);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            case REQUEST_CUT1:// 剪裁图片
                // The crop result carries the bitmap in its extras under the key data. The bitmap
                // is written to local storage and the returned path is kept for upload, while the
                // same bitmap is shown directly in the slot.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        // Picking again for the same slot replaces this path, so only the latest
                        // crop per slot is uploaded.
                        path1 = LocalDateManager.savePicPath(this, bitmap);
                        im_1.setImageBitmap(bitmap);
                    }
                }
                break;
            
            // Slots 2 to 6 repeat slot 1's steps and differ only in request codes, path field and
            // image view.
            case REQUEST_TAKEPHOTO2:// 当取得拍照返回值时
                Uri fileUri2 = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri2, 300, Activity_RelaseStorage.this, REQUEST_CUT2);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY2:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT2);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            
            case REQUEST_CUT2:// 剪裁图片
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        path2 = LocalDateManager.savePicPath(this, bitmap);
                        im_2.setImageBitmap(bitmap);
                    }
                    
                }
                break;
            case REQUEST_TAKEPHOTO3:// 当取得拍照返回值时
                Uri fileUri3 = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri3, 300, Activity_RelaseStorage.this, REQUEST_CUT3);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY3:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT3);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            
            case REQUEST_CUT3:// 剪裁图片
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        path3 = LocalDateManager.savePicPath(this, bitmap);
                        im_3.setImageBitmap(bitmap);
                    }
                    
                }
                break;
            case REQUEST_TAKEPHOTO4:// 当取得拍照返回值时
                Uri fileUri4 = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri4, 300, Activity_RelaseStorage.this, REQUEST_CUT4);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY4:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT4);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            case REQUEST_CUT4:// 剪裁图片
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        path4 = LocalDateManager.savePicPath(this, bitmap);
                        im_4.setImageBitmap(bitmap);
                    }
                    
                }
                break;
            case REQUEST_TAKEPHOTO5:// 当取得拍照返回值时
                Uri fileUri5 = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri5, 300, Activity_RelaseStorage.this, REQUEST_CUT5);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY5:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT5);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            case REQUEST_CUT5:// 剪裁图片
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        path5 = LocalDateManager.savePicPath(this, bitmap);
                        im_5.setImageBitmap(bitmap);
                    }
                    
                }
                break;
            case REQUEST_TAKEPHOTO6:// 当取得拍照返回值时
                Uri fileUri6 = Uri.fromFile(Photoget.myfile);
                if (Photoget.myfile.exists()) {
                    Photoget.startPhotoZoom(fileUri6, 300, Activity_RelaseStorage.this, REQUEST_CUT6);// 把返回路径传给剪裁，设置图片大小
                }
                
                break;
            
            case REQUEST_GALLERY6:// 当取得相册返回值时
                if (data != null) {
                    
                    Photoget.startPhotoZoom(data.getData(), 300, Activity_RelaseStorage.this, REQUEST_CUT6);// 把返回路径传给剪裁，设置图片大小
                    
                }
                break;
            case REQUEST_CUT6:// 剪裁图片
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null) {
                        path6 = LocalDateManager.savePicPath(this, bitmap);
                        im_6.setImageBitmap(bitmap);
                    }
                    
                }
                break;
            
            
        }
    }
    
    /**
     * 发布
     */
    void Relese() {
        // When no network is available, only a toast is shown; otherwise the upload is built and
        // posted asynchronously.
        if (NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
            
            // Only slots with a saved path are added, and each keeps its own key m_pic1 to m_pic6,
            // so gaps are allowed. With photos only in slots 2 and 5, the list has two entries
            // keyed m_pic2 and m_pic5. With no photos, the arrays below are empty and only the
            // text fields are posted.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            if (path1.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path1);
                map.put("pathname", "m_pic1");
                list.add(map);
            }
            if (path2.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path2);
                map.put("pathname", "m_pic2");
                list.add(map);
            }
            if (path3.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path3);
                map.put("pathname", "m_pic3");
                list.add(map);
            }
            if (path4.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path4);
                map.put("pathname", "m_pic4");
                list.add(map);
            }
            if (path5.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path5);
                map.put("pathname", "m_pic5");
                list.add(map);
            }
            if (path6.length() > 0) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("path", path6);
                map.put("pathname", "m_pic6");
                list.add(map);
            }
            
            
            // Parallel arrays: files[i] is sent under the form name fileKeys[i], in slot order.
            File[] files = new File[list.size()];
            String[] fileKeys = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                files[i] = new File(list.get(i).get("path"));
                fileKeys[i] = list.get(i).get("pathname");
            }
            // Coordinates come from two separate LBSManager instances and are read right before
            // posting.
            lng = new LBSManager(this).getLong();
            lat = new LBSManager(this).getLat();
            try {
                // The loading dialog started here is stopped on each way out: the error callback,
                // the response callback and the IOException branch.
                LoadDialog.start(this);
                OkHttpClientManager.getInstance()._postAsyn(URLManager.RelaseStorage, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        LoadDialog.stop();
                        L.e(e.toString());
                        Mytoast.show(Activity_RelaseStorage.this, "网络长时间未响应");
                        
                        
                    }
                    
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.stop();
                        L.e(response.toString());
                        // ResultManager parses the response and exposes a flag. Flags -1, 0 and 1
                        // each show a toast, and any other value shows nothing and leaves the form
                        // open.
                        ResultManager result = new ResultManager(response);
                        switch (result.getFlag()) {
                            case -1:
                                Mytoast.show(Activity_RelaseStorage.this, "网络不给力");
                                break;
                            case 0:
                                Mytoast.show(Activity_RelaseStorage.this, "发布失败");
                                
                                break;
                            case 1:
                                Mytoast.show(Activity_RelaseStorage.this, "发布成功");
                                // Only a flag of 1 closes the screen; after any other outcome the
                                // form and picked photos stay, so the user can post again.
                                finish();
                                
                                
                                break;
                        }
                        
                        
                    }
                }, files, fileKeys, new OkHttpClientManager.Param("member_id", member_id),
                        new OkHttpClientManager.Param("m_mobile", m_mobile), new OkHttpClientManager.Param("m_describe", m_describe), new OkHttpClientManager.Param("m_address", m_address), new OkHttpClientManager.Param("lng", lng),
                        new OkHttpClientManager.Param("lat", lat), new OkHttpClientManager.Param("m_name", m_name), new OkHttpClientManager.Param("m_type", m_type + ""));
                
            } catch (IOException e) {
                // If posting throws IOException before the request goes out, the dialog is closed
                // and the same toast as in onError is shown.
                LoadDialog.stop();
                e.printStackTrace();
                Mytoast.show(Activity_RelaseStorage.this, "网络长时间未响应");
            }
            
            
        } else {
            Mytoast.show(Activity_RelaseStorage.this, "无网络连接");
        }
        
    }
}
