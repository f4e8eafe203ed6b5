/*
 * Shows the details of one entry whose id arrives as the "m_id" intent extra. onCreate posts that
 * id to the factory info endpoint, and a successful reply's "map" object is passed to initMassage,
 * which builds picture URLs for the carousel and fills the text fields. The carousel is sized to a
 * square of screen width and stays hidden until at least one picture URL exists. The phone number
 * saved from the reply drives the call button, which asks for confirmation before dialing.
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
 *厂家信息
 */
public class Activity_FactoryInfo extends Activity implements View.OnClickListener {
	private LinearLayout ll_title;
	private ImageView im_back;
	private ImageCycleView im_1;
	private TextView tv_name,tv_address,tv_tel,tv_info,tv_type;
	private Map<String, Object> map;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Passed unchanged to the carousel when its images are set.
	 */
	public int stype=0;
	/**
	 * Rebuilt on each initMassage call from the m_pic1 to m_pic6 fields.
	 */
	private ArrayList<String> ImageUrllist=null;
	private Button btn_tel;
	/**
	 * Null until a reply sets it; the call button does nothing while it is null.
	 */
	private String  tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_factoryinfo);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		findViews();
		init();
		listeners();
	}

	private void findViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		im_back = (ImageView) findViewById(R.id.im_back);
		im_1 = (ImageCycleView)findViewById(R.id.im_1);
		tv_type=(TextView)findViewById(R.id.tv_type);//类型
		tv_name=(TextView)findViewById(R.id.tv_name);//联系人
		tv_address=(TextView)findViewById(R.id.tv_address);//地址
		tv_tel=(TextView)findViewById(R.id.tv_tel);//电话
		tv_info=(TextView)findViewById(R.id.tv_info);//简介
		btn_tel=(Button)findViewById(R.id.btn_tel);//拨打电话
		
		// Width and height both take the screen width, so the carousel is square.
		ViewGroup.LayoutParams params = im_1.getLayoutParams();
		params.width = MyWindowUtil.getWidth(this);
		params.height = MyWindowUtil.getWidth(this);
		im_1.setLayoutParams(params);//适配
		// Kept hidden until initMassage finds at least one picture.
		im_1.setVisibility(View.GONE);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader,this,R.drawable.no_img);
		// Empty placeholder; replaced by the "map" object of a successful reply.
		map = new HashMap<String, Object>();
		getFactoryInfo();
	}

	private void initMassage(Map<String,Object> map) {
		try{
			ImageUrllist = new ArrayList<String>();
			String mPic1 = (String) map.get("m_pic1");
			// Skips null, the text "null" and too-short values; e.g. "up\\a.PNG" becomes MyURL +
			// "up/a.png".
			if(mPic1!=null&&!"null".equals(mPic1)&&mPic1.length()>1){
				mPic1=mPic1.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+mPic1);
			}
			String mPic2 = (String) map.get("m_pic2");
			if(mPic2!=null&&!"null".equals(mPic2)&&mPic2.length()>0){
				mPic2=mPic2.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+mPic2);
			}
			String mPic3 = (String) map.get("m_pic3");
			if(mPic3!=null&&!"null".equals(mPic3)&&mPic3.length()>0){
				mPic3=mPic3.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+mPic3);
			}
			String mPic4 = (String) map.get("m_pic4");
			if(mPic4!=null&&!"null".equals(mPic4)&&mPic4.length()>0){
				mPic4=mPic4.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+mPic4);
			}
			String mPic5 = (String) map.get("m_pic5");
			if(mPic5!=null&&!"null".equals(mPic5)&&mPic5.length()>0){
				mPic5=mPic5.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+mPic5);
			}
			String mPic6 = (String) map.get("m_pic6");
			if(mPic6!=null&&!"null".equals(mPic6)&&mPic6.length()>0){
				mPic6=mPic6.replace("\\", "/").replace("PNG", "png");
				ImageUrllist.add(URLManager.MyURL+mPic6);
			}
			// Clicks on carousel images do nothing.
			ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

				@Override
				public void onImageClick(int position, View imageView) {
				}
			};
			// The carousel only receives a non-empty URL list.
			if (ImageUrllist.size() > 0) {
				im_1.setImageResources(ImageUrllist, mAdCycleViewListener,stype);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			tv_name.setText((String)map.get("m_name"));//联系人 
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Saved so the call button can dial the same number shown on screen.
			tel =(String)map.get("m_mobile");
			tv_tel.setText(tel);//联系电话
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tv_address.setText((String)map.get("m_address"));//地址
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			tv_info.setText((String)map.get("m_describe"));//简介
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gson delivers the kind as a Double; 1 and 2 get labels, other values leave the label
			// unchanged.
			double ty=(Double)map.get("m_type");
			int type=(int)ty;
			switch (type) {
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
		
		// Shown only after text fields are filled, and only when pictures exist.
		if (ImageUrllist.size() > 0) {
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
			if (tel == null) {
				break;
			}
			// Dialing happens only after the user confirms in this dialog; cancel does nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否 拨打"+tel)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// ACTION_CALL starts the call directly with the saved number as a tel:
							// URI.
							Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
							startActivity(intent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			
			break;
		default:
			break;
		}
	}

	void getFactoryInfo() {
		if (!NetWorkStatus
				.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			try {
				LoadDialog.start(Activity_FactoryInfo.this);
				OkHttpClientManager
						.postAsyn(
								URLManager.FactoryInfo,
								new OkHttpClientManager.ResultCallback<String>() {

									@Override
									public void onError(Request request,
											Exception e) {
										LoadDialog
										.stop();
										L.e(e.toString());
										Mytoast.show(Activity_FactoryInfo.this, "网络长时间未响应");
									}

									@Override
									public void onResponse(String response) {
										LoadDialog
										.stop();
										L.e(response
												.toString());
										ResultManager manager = new ResultManager(
												response);
										// Both a failed call (-1) and an empty result (0) show the
										// same message and leave the screen unfilled.
										switch (manager.getFlag()) {
										case -1:
											Mytoast.show(Activity_FactoryInfo.this, "网络不给力");
											break;
										case 0:
											Mytoast.show(Activity_FactoryInfo.this, "网络不给力");
											break;
										case 1:
											String data = manager
													.getData().toString();
											Map<String,Object> map1=new HashMap<String, Object>();
											Gson gson = new Gson();
											try {
												map1 = gson
														.fromJson(
																data,
																new TypeToken<Map<String, Object>>() {
																}
																		.getType());
											} catch (JsonSyntaxException e1) {
												e1.printStackTrace();
											}
											try{
												// The detail fields sit under the "map" key; a
												// missing or mistyped value is caught here so the
												// screen stays blank instead of closing.
												map=(Map<String, Object>) map1.get("map");
												initMassage(map);
											}catch(Exception e){
												e.printStackTrace();
											}
											
											break;

										default:
											break;
										}
									}
								}, new OkHttpClientManager.Param("m_id", getIntent().getStringExtra("m_id")));
			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}
		}
	}

}
