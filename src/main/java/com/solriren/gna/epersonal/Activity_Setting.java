/*
 * Shows the settings screen: it hides the action bar, pads the title bar, then sends taps on five
 * views to one handler, onClick, which switches on the view id. The back icon closes the screen.
 * The exit button opens Activity_Login and closes this screen; the login screen's init then drops
 * the stored "userinfo" entry, which is how signing out happens here. The phone row asks in a
 * dialog before it dials the number shown in tv_400phone.
 */
package com.solriren.gna.epersonal;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.App;
import com.solriren.gna.R;
import com.solriren.gna.flogin.Activity_Login;
import com.pattonsoft.utils.MyWindowUtil;

public class Activity_Setting extends Activity implements View.OnClickListener {

	private LinearLayout ll_title;// 头部染色
	private ImageView im_back;
	private LinearLayout ll_phone, ll_abort, ll_change_password;

	private TextView tv_400phone;
	private Button btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_setting);
		// ll_title is looked up here, after setContentView, because findViewById needs the
		// inflated layout; its top padding is whatever MyWindowUtil.getTop returns for this
		// activity.
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		int top = MyWindowUtil.getTop(this);
		ll_title.setPadding(0, top, 0, 0);
		// findViews must run before listners, which calls setOnClickListener on the fields that
		// findViews fills; in the other order those fields would still be null.
		findViews();
		init();
		listners();
	}

	void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_400phone = (TextView) findViewById(R.id.tv_400phone);
		ll_abort = (LinearLayout) findViewById(R.id.ll_abort);
		ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
		btn_exit = (Button) findViewById(R.id.btn_exit);
	}

	void init() {

	}

	void listners() {
		im_back.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_abort.setOnClickListener(this);
		ll_change_password.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.im_back:
			Activity_Setting.this.finish();
			break;
		// 退出登录
		case R.id.btn_exit:
			startActivity(new Intent(Activity_Setting.this, Activity_Login.class));
			Activity_Setting.this.finish();
			break;
		// 拨打客服电话
		case R.id.ll_phone:
			// The number is read from the label text at tap time and made final so the dialog
			// listener can capture it; the call starts only on the positive button, and the
			// negative button just closes the dialog.
			final String tel = tv_400phone.getText().toString();
			new AlertDialog.Builder(this).setMessage("是否 拨打" + tel)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL with a tel: URI asks the system to place the call
							// directly instead of opening the dialer.
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
						}
					}).setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}
	}
}
