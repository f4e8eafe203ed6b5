/*
 * Lets the user pick a location on a web map page and returns it to the calling screen. init
 * enables JavaScript and DOM storage, exposes a JsToJava bridge under the name "stub", and loads
 * the map URL with the caller's lng and lat as query parameters. The page reports a chosen point
 * through getPosition1 or getPosition2, which store it in fields that the confirm button later
 * copies into the result.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pattonsoft.utils.MyWindowUtil;

import java.util.HashMap;
import java.util.Map;

/*
 *	webview选择地址
 */
@SuppressLint("SetJavaScriptEnabled") 
public class Activity_WebAddress extends Activity implements View.OnClickListener {
	/**
	 * These stay null until the page calls the bridge; until all three are set, the confirm button
	 * does nothing.
	 */
	private String lng,lat,address;
	private ImageView im_back;
	private WebView webView;
	private TextView tv_sure;
	private LinearLayout ll_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
        app.activities.add(this);
		setContentView(R.layout.activity_web_address);
		getActionBar().hide();
		ll_title=(LinearLayout) findViewById(R.id.ll_title);
		int top=MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		findviews();
		init();
		listeners();
	}
	void findviews(){
		webView=(WebView) findViewById(R.id.webView);
		im_back=(ImageView) findViewById(R.id.im_back);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
	}
	@SuppressLint("SetJavaScriptEnabled") 
	void init(){
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings wSet = webView.getSettings();  
		wSet.setJavaScriptEnabled(true);  
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wSet.setDomStorageEnabled(true);  
		// Cached resources are used whenever present, even if expired, and the network is used
		// only when there is no cached copy.
		wSet.setCacheMode(wSet.LOAD_CACHE_ELSE_NETWORK);
		webView.addJavascriptInterface(new JsToJava(), "stub"); 
		String MyURL = URLManager.MapURL + "?lng="+getIntent().getStringExtra("lng")+"&lat="+getIntent().getStringExtra("lat") ;
		webView.loadUrl(MyURL);
	}
	void listeners(){
		im_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;
		case R.id.tv_sure:
			if (lng == null || lat == null || address == null) {
				break;
			}
			// The launching intent is reused as the result, so its lng and lat extras are
			// overwritten with the picked values and address is added.
			Intent intent = getIntent();
			Log.e("lng", lng);
			Log.e("lat", lat);
			Log.e("address", address);
			intent.putExtra("lng", lng);
			intent.putExtra("lat", lat);
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			webView.destroy();
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Both methods expect a JSON object whose lng, lat and address values are strings; a missing
	 * key stores null, which keeps confirm from returning.
	 */
	public class JsToJava {
		/**
		 * 这边的address等，是从网页获取过来的相应的地址信息，如经纬度。
		 */
		@JavascriptInterface
		public void getPosition1(String paramFromJS) {
			Map<String, String> map = new HashMap<String, String>();
			Gson gson = new Gson();
			map = gson.fromJson(paramFromJS, new TypeToken<Map<String, String>>() {
			}.getType());
			lng=map.get("lng");
	        	lat=map.get("lat");
			   address=map.get("address");
		}
		@JavascriptInterface
		public void getPosition2(String paramFromJS) {
			Map<String, String> map = new HashMap<String, String>();
			Gson gson = new Gson();
			map = gson.fromJson(paramFromJS, new TypeToken<Map<String, String>>() {
			}.getType());
			lng=map.get("lng");
	        	lat=map.get("lat");
			   address=map.get("address");
		}
	}

}
