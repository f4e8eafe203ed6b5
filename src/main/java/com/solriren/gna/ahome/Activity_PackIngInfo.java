/*
 * Shows the details of one logistics posting. On creation it posts the "m_id" extra from the
 * launching intent to URLManager.PackingInfo, then fills the text views and an image carousel from
 * the "map" object inside the response data. The parsed record is kept in the map field, and the
 * call button reads it later to offer dialing its "m_mobile" number. findViews has to bind the
 * views before init starts the request, because the response callback writes into them.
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
 * 物流详情
 *
 */
public class Activity_PackIngInfo extends Activity implements
		View.OnClickListener {

	private LinearLayout ll_title;//标题
	private ImageView im_back;//返回
	private ImageCycleView im_1;//图片
	private TextView tv_type;//供需标签
	private TextView tv_name;//联系人
	private Button btn_tel;//电话
	private TextView tv_address;//地址
	private TextView tv_tel;//电话
	private TextView tv_info;//信息
	private TextView tv_companyname;//公司名称
	/**
	 * Parsed posting record. init sets it to an empty map, and the response replaces it with its
	 * "map" entry, which is null when that key is absent. onClick checks for that case.
	 */
	private Map<String,Object> map;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader= ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App application=(App)getApplication();
		application.activities.add(this);
		setContentView(R.layout.activity_packinginfo);
		getActionBar().hide();
		ll_title=(LinearLayout)findViewById(R.id.ll_title);
		// The title bar's top padding equals the value MyWindowUtil.getTop returns for this
		// activity, which pushes its content down by that many pixels.
		int top=MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		// Order matters: views are bound first, then init sends the request whose callback writes
		// to them, and then the click handlers are attached.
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
		tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		btn_tel = (Button) findViewById(R.id.btn_tel);	
		// Makes the carousel a square as wide as MyWindowUtil.getWidth reports, for example 1080
		// by 1080. It stays hidden until initMassage finds at least one picture.
		ViewGroup.LayoutParams params=im_1.getLayoutParams();
		params.width=MyWindowUtil.getWidth(this);
		params.height=MyWindowUtil.getWidth(this);
		im_1.setLayoutParams(params);
		im_1.setVisibility(View.GONE);
	}

	/**
	 * Rebuilt by each initMassage call. It holds at most six absolute image URLs, one per usable
	 * m_pic field.
	 */
	private ArrayList<String> ImageUrllist=null;
	private void init() {
		//初始化图片缓存
		options=ImageLoaderManager.setImageLoder(imageLoader, this, R.drawable.no_img);
		map = new HashMap<String, Object>();
		getPackingInfo();
	}
	
	
	/**
	 * Copies the record into the views. The six m_pic keys are read in order, and each usable path
	 * has its backslashes turned into slashes and is prefixed with URLManager.MyURL, so "up\a.jpg"
	 * becomes MyURL + "up/a.jpg". Every field sits in its own try, so a missing or wrongly typed
	 * value skips only that view.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initMassage(Map<String,Object> map) {
		/**********加载图片start*********/
		try {
			ImageUrllist=new ArrayList<String>();
			String pic=(String) map.get("m_pic1");
			// A path is skipped when it is null or the literal text "null". The m_pic1 path also
			// needs at least two characters, while the other five need at least one.
			if (pic!=null && !"null".equals(pic) && pic.length()>1) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);
			}
			pic=(String) map.get("m_pic2");
			if (pic!=null && !"null".equals(pic) && pic.length()>0) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);				
			}
			pic=(String) map.get("m_pic3");
			if (pic!=null && !"null".equals(pic) && pic.length()>0) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);				
			}
			pic=(String) map.get("m_pic4");
			if (pic!=null && !"null".equals(pic) && pic.length()>0) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);				
			}
			pic=(String) map.get("m_pic5");
			if (pic!=null && !"null".equals(pic) && pic.length()>0) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);				
			}
			pic=(String) map.get("m_pic6");
			if (pic!=null && !"null".equals(pic) && pic.length()>0) {
				pic=pic.replace("\\", "/");
				ImageUrllist.add(URLManager.MyURL+pic);				
			}
			// No-op click handler, supplied only because setImageResources takes a listener.
			ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
				
				@Override
				public void onImageClick(int position, View imageView) {

				}
			};
			if (ImageUrllist.size()>0) {
				// The carousel gets the list only when it is non-empty, together with stype, which
				// is 0 in this file.
				im_1.setImageResources(ImageUrllist, mAdCycleViewListener,stype);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**********加载图片end*********/
		try {
			tv_name.setText((String) map.get("m_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			tv_tel.setText((String) map.get("m_mobile"));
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
			tv_companyname.setText((String) map.get("m_company_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Gson reads JSON numbers in a Map<String,Object> as Double, so the value is cast to
			// Double and then truncated. For example, 1.0 becomes 1 and shows "求" (demand), 2.0
			// shows "供" (supply), and any other number leaves the label unchanged.
			double t=(Double)map.get("m_type");
			int type=(int)t;
			switch (type) {
			case 1:
				//求
				tv_type.setText("求");
				break;
			case 2:
				//供
				tv_type.setText("供");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ImageUrllist was created before any field was read, so this check still works when the
		// picture block failed partway.
		if (ImageUrllist.size()>0) {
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
			// With no record, or no number in it, the button does nothing.
			if (map == null || map.get("m_mobile") == null) {
				break;
			}
			final String tel=(String) map.get("m_mobile");
			// 创建出dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Activity_PackIngInfo.this);
			// Asks for confirmation first. The positive button starts ACTION_CALL with a "tel:"
			// URI, which places the call directly and needs the CALL_PHONE permission. The
			// negative button only closes the dialog.
			builder.setMessage("是否" + " " + "拨打" + tel)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 确定拨打电话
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
									// 取消拨打电话
								}
							}).show(); // 显示dialog
			break;
		default:
			break;
		}
	}
	/**
	 * Carousel style value passed to setImageResources. Nothing in this file changes it from 0.
	 */
	public int stype=0;
	/********************************获取信息start********************************/
	void getPackingInfo() {
		// Without a network a toast is shown, no request is sent, and the screen keeps its empty
		// views.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
		} else {
			try {
				// The loading dialog started here is stopped in onError, in onResponse and in the
				// catch below.
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.PackingInfo,
						new OkHttpClientManager.ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								LoadDialog.stop();
								L.e(e.toString());
								Mytoast.show(Activity_PackIngInfo.this, "网络长时间未响应");
							}

							@SuppressWarnings("unchecked")
							@Override
							public void onResponse(String response) {
								LoadDialog.stop();
								L.e(response.toString());// 输出返回结果
								ResultManager manager = new ResultManager(response);
								// Flags -1 and 0 only show a toast. Only flag 1 carries data to
								// parse.
								switch (manager.getFlag()) {
								case -1:
									// 网络不给力
									Mytoast.show(Activity_PackIngInfo.this,
											"网络不给力");
									break;
								case 1:
									String data = manager.getData().toString();
									Map<String, Object> map = new HashMap<String, Object>();
									Gson gson = new Gson();
									// If parsing throws, the local map stays an empty HashMap, so
									// the lookup below yields null. initMassage then catches the
									// resulting exceptions per field, and the call button stays
									// inactive.
									try {
										map = gson
												.fromJson(
														data,
														new TypeToken<Map<String, Object>>() {
														}.getType());
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									try {
										// The record sits under the "map" key of the data object.
										// Storing it in the field is what lets onClick reach
										// "m_mobile" later.
										Activity_PackIngInfo.this.map=(Map<String, Object>) map.get("map");
										initMassage(Activity_PackIngInfo.this.map);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 0:
									Mytoast.show(Activity_PackIngInfo.this,
											"网络不给力");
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
	/********************************获取信息end********************************/
}
