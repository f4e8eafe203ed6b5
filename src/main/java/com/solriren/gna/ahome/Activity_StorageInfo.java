/*
 * Loads one storage record by the m_id extra from the launching Intent and fills a detail screen
 * with its name, phone, address, description, type label and a picture carousel. getStorageInfo
 * posts m_id and, on success, pulls the "map" object out of the response, keeps it in the map
 * field and passes it to initMassage. That method turns up to six picture paths into URLs for the
 * carousel and binds each text field in its own try. The call button reads the same map field to
 * offer a phone call, so it does nothing until a record carrying m_mobile has been loaded.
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
 * @describe 仓储详情
 */
public class Activity_StorageInfo extends Activity implements View.OnClickListener {
	private ImageView im_back;
	private Button btn_tel;
	private LinearLayout ll_title;
	private ImageCycleView im_1;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView tv_name, tv_tel, tv_address, tv_info, tv_type;
	/**
	 * Passed to the carousel together with the URL list when pictures are set.
	 */
	public int stype = 0;
	/**
	 * Full picture URLs for the carousel; rebuilt by each initMassage call and also used to decide
	 * whether the carousel is shown.
	 */
	private ArrayList<String> ImageUrllist = null;
	/**
	 * Starts as an empty map in init and is replaced by the record from the response, so the call
	 * button finds no number before loading ends.
	 */
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_storageinfo);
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
		im_1 = (ImageCycleView) findViewById(R.id.im_1);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_info = (TextView) findViewById(R.id.tv_info);
		btn_tel = (Button) findViewById(R.id.btn_tel);

		// square picture area, as wide as the screen
		ViewGroup.LayoutParams params = im_1.getLayoutParams();
		// Width and height are both the screen width, which gives a square picture area.
		params.width = MyWindowUtil.getWidth(this);
		params.height = MyWindowUtil.getWidth(this);
		im_1.setLayoutParams(params);
		// Hidden until initMassage has at least one picture URL, so a record without pictures
		// shows no empty carousel.
		im_1.setVisibility(View.GONE);
	}

	private void init() {
		options = ImageLoaderManager.setImageLoder(imageLoader, this,
				R.drawable.no_img);
		map = new HashMap<String, Object>();
		getStorageInfo();
	}

	/**
	 * Fills the screen from one record. The URL list is created before anything is read, so the
	 * visibility check at the end still works when the record is null and every read fails.
	 */
	private void initMassage(Map<String, Object> map) {
		try {
			ImageUrllist = new ArrayList<String>();
			String pic1 = (String) map.get("m_pic1");
			// The literal text "null" is skipped as well as a real null, so a path stored as that
			// word never becomes a URL.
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

			// Taps on carousel images do nothing.
			ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
				@Override
				public void onImageClick(int position, View imageView) {

				}
			};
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
			// m_type arrives from Gson as a Double; 1.0 shows "求" and 2.0 shows "供", and any other
			// value leaves the label text unchanged.
			double typeValue = (double) map.get("m_type");
			int type = (int) typeValue;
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
			// No dialog is shown until a loaded record holds a phone number.
			if (map == null || map.get("m_mobile") == null) {
				break;
			}
			final String tel = (String) map.get("m_mobile");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否 拨打" + tel)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials straight away instead of opening the
									// dialer, which on Android requires the CALL_PHONE permission.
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

	/**
	 * Requests one record by m_id and shows it; with no network it only shows a toast, and nothing
	 * on screen is filled in.
	 */
	void getStorageInfo() {
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(Activity_StorageInfo.this, "无网络连接");
		} else {
			try {
				LoadDialog.start(this);
				OkHttpClientManager.postAsyn(URLManager.StorageInfo, 
						new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_StorageInfo.this, "网络长时间未响应");
					}
					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);
						// Flags -1 and 0 show the same message and leave the screen empty.
						switch (manager.getFlag()) {
						case -1:
							Mytoast.show(Activity_StorageInfo.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_StorageInfo.this, "网络不给力");
							break;
						case 1:
							String data = manager.getData().toString();
							Map<String, Object> map1 = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								map1 = gson.fromJson(data,
										new TypeToken<Map<String, Object>>() {
										}.getType());
							} catch (JsonSyntaxException e1) {
								e1.printStackTrace();
							}
							try {
								// If parsing failed, map1 is the empty HashMap, so this reads null
								// and initMassage gets a null record.
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (Map<String, Object>) map1
										.get("map");
								// Keeps the record in the field so the call button can read
								// m_mobile after loading.
								Activity_StorageInfo.this.map=map;
								initMassage(map);
							} catch (Exception e) {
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
