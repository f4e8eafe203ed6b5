/*
 * Shows how many posts the logged-in member has published in each of seven categories, and opens
 * the matching list screen when a row is tapped. onCreate finds the views, then init reads the
 * member id and starts an asynchronous POST in getMyRelese. The callback parses the JSON reply
 * into the seven count fields, and initMessage copies them into the text views. onClick reads the
 * same fields, so a tap before the reply arrives sees the initial zeros and only shows a toast.
 */
package com.solriren.gna.ccommunity;

import com.solriren.gna.net.URLManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.net.LocalDateManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.views.LoadDialog;
import com.pattonsoft.utils.views.Photoget;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class Activity_MyRelese extends Activity implements OnClickListener {

	private ImageView im_back;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private LinearLayout ll_4;
	private LinearLayout ll_5;
	private LinearLayout ll_6;
	private LinearLayout ll_7;
	private	TextView tv_1;
	private	TextView tv_2;
	private	TextView tv_3;
	private	TextView tv_4;
	private	TextView tv_5;
	private	TextView tv_6;
	private	TextView tv_7;
	private LinearLayout ll_title;
	/**
	 * Counts start at zero and stay zero if the request fails or returns no "map" object, so every
	 * row then shows the toast instead of opening a list.
	 */
	int supplyCount = 0;
	int directSupplyCount = 0;
	int purchaseCount = 0;
	int packingCount = 0;
	int logisticsCount = 0;
	int factoryCount = 0;
	int storageCount = 0;
	String member_id;
	/**
	 * Replaced by the nested "map" object from the server reply; the empty HashMap set in init is
	 * only a placeholder.
	 */
	Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		// Adds this activity to the application's shared list.
		app.activities.add(this);
		setContentView(R.layout.activity_myrelese);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		// Pads the title bar by the value MyWindowUtil.getTop returns, applied before the action
		// bar is hidden.
		ll_title.setPadding(0, top, 0, 0);
		getActionBar().hide();
		findViews();
		// Must run after findViews, because a successful reply writes to the tv_ fields through
		// initMessage.
		init();
		// Listeners are attached after the request starts; this is safe only because the callback
		// runs later, asynchronously.
		listeners();
	}

	private void findViews() {
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		ll_6 = (LinearLayout) findViewById(R.id.ll_6);
		ll_7 = (LinearLayout) findViewById(R.id.ll_7);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_7 = (TextView) findViewById(R.id.tv_7);
		im_back = (ImageView) findViewById(R.id.im_back);
	}
	
	private void init() {
		member_id = LocalDateManager.getUserID(this);
		map = new HashMap<String, Object>();
		getMyRelese();
	}

	/**
	 * Row order differs from the field order: tv_4 shows factoryCount and tv_5 shows
	 * logisticsCount, matching the ll_4 and ll_5 branches in onClick.
	 */
	private void initMessage() {
		tv_1.setText(supplyCount + "");
		tv_2.setText(purchaseCount + "");
		tv_3.setText(packingCount + "");
		tv_4.setText(factoryCount + "");
		tv_5.setText(logisticsCount + "");
		tv_6.setText(storageCount + "");
		tv_7.setText(directSupplyCount + "");
	}

	private void listeners() {
		im_back.setOnClickListener(this);
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);
		ll_5.setOnClickListener(this);
		ll_6.setOnClickListener(this);
		ll_7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row passes a type code and a title to Activity_MyReleseList. The codes do not
		// follow row order: ll_4 sends 5 (factory) and ll_5 sends 4 (logistics), so both pairs
		// must change together.
		case R.id.ll_1:
			if (supplyCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 1).putExtra("title", "我发布的供应信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.im_back:
			finish();
			break;
		case R.id.ll_2:
			if (purchaseCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 2).putExtra("title", "我发布的采购信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.ll_3:
			if (packingCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 3).putExtra("title", "我发布的包装信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.ll_4:
			if (factoryCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 5).putExtra("title", "我发布的工厂信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.ll_5:
			if (logisticsCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 4).putExtra("title", "我发布的物流信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.ll_6:
			if (storageCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 6).putExtra("title", "我发布的仓储信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		case R.id.ll_7:
			if (directSupplyCount > 0) {
				startActivity(new Intent(this, Activity_MyReleseList.class).putExtra("type", 7).putExtra("title", "我发布的直供信息列表"));
			} else {
				Mytoast.show(this, "您还未发布该类消息");
			}
			break;
		}
	}

	/**
	 * Builds a full-screen popup with take-photo, pick-photo and cancel buttons. The two request
	 * codes are forwarded to Photoget unchanged, so results can be told apart by code. Each button
	 * dismisses the popup after acting.
	 */
	void getPhoto(int takePhotoRequest, int selectPhotoRequest) {
		PopupWindow pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.my_pop, null);
		Button btn_tack_photo = (Button) view.findViewById(R.id.btn_tack_photos);
		Button btn_select_photo = (Button) view.findViewById(R.id.btn_select_photos);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle2);
		btn_tack_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.takephoto(Activity_MyRelese.this, takePhotoRequest);
				pop.dismiss();
			}
		});
		btn_select_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Photoget.getphoto(Activity_MyRelese.this, selectPhotoRequest);
				pop.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.FILL_PARENT);
		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(-1);
		// 0x88 in the alpha byte makes the dimmed backdrop about half transparent, so the screen
		// behind stays visible.
		ColorDrawable cd = new ColorDrawable(0x88000000);
		pop.setBackgroundDrawable(cd);
		// ll_1 only supplies a window token for showAtLocation; because the popup fills the
		// parent, bottom gravity places it over the whole screen.
		pop.showAtLocation(ll_1, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 获取我发布的总数
	 */
	void getMyRelese() {
		// With no network, only a toast appears; no dialog is started and the counts stay at zero.
		if (!NetWorkStatus.isNetworkAvailable(Activity_MyRelese.this)) {
			Mytoast.show(Activity_MyRelese.this, "无网络连接");
		} else {
			try {
				// The loading dialog is stopped on each exit path: onError, onResponse, and the
				// catch below if postAsyn throws synchronously.
				LoadDialog.start(Activity_MyRelese.this);

				OkHttpClientManager.postAsyn(URLManager.ReleaseNum, new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_MyRelese.this, "网络长时间未响应");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.e(response.toString());
						ResultManager manager = new ResultManager(response);

						// Flags -1 and 0 show the same toast. Any flag other than -1, 0 or 1 is
						// ignored silently, leaving the counts unchanged.
						switch (manager.getFlag()) {
						case -1:
							Mytoast.show(Activity_MyRelese.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_MyRelese.this, "网络不给力");
							break;
						case 1:
							Map<String, Object> map1 = new HashMap<String, Object>();
							Gson gson = new Gson();
							try {
								// If parsing fails, map1 stays the empty HashMap, so get("map")
								// returns null and the branch exits before touching any count.
								map1 = gson.fromJson(manager.getData(), new TypeToken<Map<String, Object>>() {
								}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							map = (Map<String, Object>) map1.get("map");
							if (map == null) {
								break;
							}
							// Gson reads untyped JSON numbers into a Map as Double, so each value
							// is unboxed to double and then truncated. For example, 3.0 becomes 3.
							supplyCount = (int) (double) map.get("supplyCount");
							directSupplyCount = (int) (double) map.get("directSupplyCount");
							purchaseCount = (int) (double) map.get("purchaseCount");
							packingCount = (int) (double) map.get("packingCount");
							logisticsCount = (int) (double) map.get("logisticsCount");
							factoryCount = (int) (double) map.get("factoryCount");
							storageCount = (int) (double) map.get("storageCount");
							// Called only after all seven fields are set, so the text views never
							// show a mix of old and new counts.
							initMessage();
							break;

						default:
							break;
						}
					}
				}, new OkHttpClientManager.Param("member_id", member_id));

			} catch (Exception e) {
				LoadDialog.stop();
				e.printStackTrace();
			}

		}
	}

}
