/*
 * Shows a searchable city list and returns the chosen city to the screen that opened it. init
 * inflates the header and the letter overlay, adds the overlay to the window, then starts the
 * async request in CityList. A successful response goes to initList, which builds and sorts
 * Content rows, sets the adapter and links the SideBar. Tapping a row puts city_name and city_id
 * on the launching intent, sets result code FragmentPage1.GetCity and finishes. onDestroy removes
 * the overlay that init added.
 */
package com.solriren.gna.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solriren.gna.FragmentPage1;
import com.solriren.gna.R;
import com.solriren.gna.net.URLManager;
import com.google.gson.Gson;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 城市搜索界面
 */
public class Activity_CityList extends Activity {
	private ImageView im_back;
	private SideBar indexBar;
	private WindowManager mWindowManager;
	/**
	 * Letter overlay added straight to the window through mWindowManager, not to the layout, so it
	 * must be removed by hand in onDestroy.
	 */
	private TextView mDialogText;
	private ListView mListView;
	private LinearLayout ll_title;
	/**
	 * Sorted rows backing the adapter; list position p maps to Clist index p-1 because the header
	 * takes position 0.
	 */
	private List<Content> Clist;
	private View head;
	private TextView tv_mycity;
	private static final String TAG="Activity_CityList";
	/**
	 * Raw "list" array from the last successful response; stays null if the response data parsed
	 * to null.
	 */
	private List<Map<String, Object>> mlist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the window opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lbs);
		// The layout's own ll_title bar replaces the action bar.
		getActionBar().hide();
		// findViews must run first, because init uses every view it looks up.
		findViews();
		init();
	}

	@Override
	protected void onDestroy() {
		// The overlay was attached with addView in init, so it has to be detached here or its
		// window outlives the activity.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}

	void findViews() {
		mListView=(ListView) findViewById(R.id.list);
		im_back=(ImageView) findViewById(R.id.im_back);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		
	}

	void init() {
		
		int top=MyWindowUtil.getTop(Activity_CityList.this);
		// Pushes the title bar down by the height MyWindowUtil.getTop returns, so its content
		// starts below that offset.
		ll_title.setPadding(0,top,0,0);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(
				R.layout.list_position, null);
		head=LayoutInflater.from(this).inflate(R.layout.head, null);
		// The header is added here, before initList calls setAdapter, and it shifts every city row
		// down by one position.
		mListView.addHeaderView(head);

		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Wrap-content overlay that is neither focusable nor touchable, so touches pass through to
		// the list and sidebar below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		mWindowManager.addView(mDialogText, lp);
		// The index bar gets the overlay view to show its letter.
		indexBar.setTextView(mDialogText);
		try {
			// Only starts the request; the list is filled later, from the network callback.
			CityList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		im_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position 0 is the header view
				if (position!=0) {
					// Subtract one for the header: tapping position 3 reads Clist index 2.
					String city_name = Clist.get(position-1).getName();
					int city_id = Clist.get(position-1).getId();
					// The launching intent is reused to carry the result back.
					Intent intent = getIntent();
					// 将信息带到搜索界面
					intent.putExtra("city_name", city_name);
					intent.putExtra("city_id", city_id);
					setResult(FragmentPage1.GetCity, intent);
				}
				// Runs for every tap, so tapping the header closes the screen without setting a
				// result.
				finish();
			}
		});

	}

	/**
	 * Gson reads JSON numbers as Double, so city_id comes in as, say, 12.0, and the int cast turns
	 * it into 12. Initials are upper-cased with the default locale before sorting.
	 */
	void initList(List<Map<String, Object>> mlist) {
		List<Content> list = new ArrayList<Content>();
		for (int i = 0; i < mlist.size(); i++) {
			String letter = (String) mlist.get(i).get("city_initial");
			String name = (String) mlist.get(i).get("city_name");
			double cityIdValue=(Double) mlist.get(i).get("city_id");
			int id = (int)cityIdValue;

			Content content = new Content(letter.toUpperCase(Locale
					.getDefault()), name, id);

			list.add(content);

		}

		// 排序
		Collections.sort(list, new PinyinComparator());
		MyAdapter adapter = new MyAdapter(this, list);
		// Clist keeps the same sorted order as the adapter, so the click handler's position-1
		// lookup matches the row that was tapped.
		Clist = list;
		// 测试id
		for (int i = 0; i < Clist.size(); i++) {
			Log.e("111", Clist.get(i).getId() + "");
		}
		
		
		mListView.setAdapter(adapter);
		// Set after the adapter, so the index bar sees the filled list.
		indexBar.setListView(mListView);
	}

	/**
	 * 获取城市列表
	 */
	 void CityList() {
			// 判断网络连接
			if (!NetWorkStatus.isNetworkAvailable(this)) {
				Mytoast.show(this, "无网络连接");
			} else {
				try {
					LoadDialog.start(this);
					OkHttpClientManager
							.postAsyn(URLManager.City,
									new OkHttpClientManager.ResultCallback<String>() {
										@Override
										public void onError(Request request,
												Exception e) {
											LoadDialog.stop();
											L.e(e.toString());
											Mytoast.show(Activity_CityList.this,
													"网络长时间未响应");
										}

										@Override
										public void onResponse(String response) {
											LoadDialog.stop();
											L.e(response.toString());
											ResultManager result = new ResultManager(
													response);
											// A flag of -1 shows a generic error, 0 shows the
											// server's message, and 1 parses the data; any other
											// flag is ignored.
											switch (result.getFlag()) {

											case -1:
												Toast.makeText(Activity_CityList.this,
														"网络错误",
														Toast.LENGTH_SHORT).show();
												break;
											case 0:
												Toast.makeText(Activity_CityList.this,
														result.getMsg(),
														Toast.LENGTH_SHORT).show();
												break;
											case 1:
												Map<String, Object> map = new HashMap<String, Object>();
												Gson gson = new Gson();
												// The data field is itself a JSON string whose
												// "list" key holds the city maps.
												map = gson
														.fromJson(
																result.getData(),
																new TypeToken<Map<String, Object>>() {
																}.getType());
												try {
													if (map != null) {
														mlist = (List<Map<String, Object>>) map
																.get("list");
													}
													initList(mlist);
												} catch (Exception e) {
													e.printStackTrace();
												}
												break;
											default:
												break;
											}
										}

									},
									new OkHttpClientManager.Param("cmd", "productClass"));
				} catch (Exception e) {
					// A synchronous failure while posting also has to close the dialog.
					LoadDialog.stop();
					e.printStackTrace();
				}
			}
		
	}

}
