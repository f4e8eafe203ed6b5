/*
 * Opens a WebView on the URLManager.Navigation page, passing the launching intent's longitude,
 * latitude and content plus a fixed title as encoded query parameters. An information dialog
 * appears right after the page starts loading, and the back button asks for confirmation before
 * finishing.
 */
package com.solriren.gna.ahome;

import com.solriren.gna.net.URLManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.pattonsoft.utils.MyWindowUtil;

/**
 * 百度方式导航
 */
public class Activity_Navigation_Baidu extends Activity {

	private LinearLayout ll_title;
	private WebView webView1;
	private ImageView im_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		setContentView(R.layout.activity_navigation);
		getActionBar().hide();
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);

		findViews();
		init();
		listeners();
	}

	private void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		webView1 = (WebView) findViewById(R.id.webView1);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// lng, lat and content come from intent extras, while the title is a fixed string.
		String lng = getIntent().getStringExtra("lng");
		String lat = getIntent().getStringExtra("lat");
		String title = "货品产地";
		String content = getIntent().getStringExtra("content");
		String mapUrl = getMapURL(lat, lng, title, content);
		// JavaScript and DOM storage are on for the map page, and file access is off.
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setAllowFileAccess(false);
		webView1.getSettings().setDomStorageEnabled(true);
		webView1.loadUrl(mapUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog only informs; its button has an empty handler, so pressing it just dismisses
		// the dialog.
		builder.setMessage("本地图采用百度地图，可为您规划路径，如需导航，请下载手机百度地图");

		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();

	}

	private String getMapURL(String lat, String lng, String title, String content) {
		// Each value goes through Uri.encode, so spaces, ampersands or non-ASCII text in the
		// content cannot split the query string.
		String url = URLManager.Navigation + "?lng=" + Uri.encode(lng) + "&lat="
				+ Uri.encode(lat) + "&name=" + Uri.encode(title) + "&content=" + Uri.encode(content);
		return url;
	}

	private void listeners() {
		im_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving needs confirmation: 确定 finishes the activity and 取消 only closes the
				// dialog.
				new AlertDialog.Builder(Activity_Navigation_Baidu.this).setMessage("退出导航界面么？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();

			}
		});
	}
}
