/*
 * Creates an account from a mobile number, a password typed twice and an optional invite code from
 * et_yaoqing. onClick checks the fields in order and calls Register. Register stops early when
 * there is no network; otherwise it hashes the password with MD5 and posts the number, the hash
 * and the invite code to URLManager.Register. On a flag of 1 it stores the number and the reply's
 * data under the same keys as the login screen and opens MainTabActivity. The back icon and back
 * key return to Activity_Login.
 */
package com.solriren.gna.flogin;

import com.solriren.gna.net.URLManager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solriren.gna.App;
import com.solriren.gna.MainTabActivity;
import com.solriren.gna.R;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MD5Manager;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.NetWorkStatus;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.SPUtils;
import com.pattonsoft.utils.StringUtil;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

public class Activity_Register extends Activity implements View.OnClickListener {

	LinearLayout ll_register_bg;
	ImageView im_back;
	EditText et_register_mobile, et_register_password, et_register_password2,
			et_yaoqing;
	Button btn_register;
	/**
	 * member_share starts as an empty string and is read again from et_yaoqing on each tap, so a
	 * blank invite field is sent as an empty parameter rather than left out.
	 */
	private String member_login, member_login2, member_password, member_share = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_register);
		findViews();
		init();
		listners();
	}

	void findViews() {
		ll_register_bg = (LinearLayout) findViewById(R.id.ll_register_bg);
		im_back = (ImageView) findViewById(R.id.im_back);
		et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_password2 = (EditText) findViewById(R.id.et_register_password2);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_yaoqing = (EditText) findViewById(R.id.et_yaoqing);
	}

	void init() {
		int top = MyWindowUtil.getTop(this);
		ll_register_bg.setPadding(0, top, 0, 0);
	}

	void listners() {
		im_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			startActivity(new Intent(this, Activity_Login.class));
			finish();
			break;
		case R.id.btn_register:
			member_login = et_register_mobile.getText().toString().trim();
			String password = et_register_password.getText().toString().trim();
			String password2 = et_register_password2.getText().toString()
					.trim();
			member_share = et_yaoqing.getText().toString().trim();

			// Nothing checks member_share; only the number and the two passwords can block the
			// request.
			if (member_login.length() < 1) {
				Mytoast.show(this, "请输入手机号");
			} else if (member_login.length() < 11
					|| !StringUtil.isMobile(member_login)) {
				Mytoast.show(this, "请输入正确的手机号");
			} else if (password.length() < 1) {
				Mytoast.show(this, "请输入密码");
			} else if (password.length() < 6) {
				Mytoast.show(this, "密码不得少于6位");
			} else if (password2.length() < 1) {
				Mytoast.show(this, "请再次输入密码");
			} else if (!password.equals(password2)) {
				Mytoast.show(this, "两次密码输入不正确，请确认");
			} else {
				// The plain password is kept here; Register replaces it with its MD5 hash just
				// before sending, and the next tap reads it fresh from the field.
				member_password = password;
				// Any exception thrown while Register builds or queues the request is caught and
				// only printed to the stack trace; the user sees no message for it.
				try {
					Register();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		}
	}

	boolean flag = true;

	void Register() {
		// 判断是否网络通了
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			return;
		}
		member_password = MD5Manager.getMd5Code(member_password);

		LoadDialog.start(this);
		OkHttpClientManager.postAsyn(URLManager.Register,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_Register.this, "网络不给力");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.i(response.toString());
						ResultManager rm = new ResultManager(response);
						// Flag -2 means the number is already registered, and -1 and 0 show the
						// network and failure messages; values not listed fall to default and show
						// nothing.
						switch (rm.getFlag()) {
						case -2:
							Mytoast.show(Activity_Register.this, "该用户已存在");
							break;
						case -1:
							Mytoast.show(Activity_Register.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_Register.this, "注册失败");
							break;
						case 1:
							Mytoast.show(Activity_Register.this, "注册成功");
							// On success this writes the same two keys a successful login writes,
							// before MainTabActivity is started.
							SPUtils.put(Activity_Register.this,
									"remembered_login_name", member_login);
							Mytoast.show(Activity_Register.this, "正在登陆");
							SPUtils.put(Activity_Register.this, "userinfo",
									rm.getData());
							startActivity(new Intent(Activity_Register.this,
									MainTabActivity.class));
							Activity_Register.this.finish();
							break;

						default:
							break;
						}
					}
				},
				new OkHttpClientManager.Param("member_login", member_login),
				new OkHttpClientManager.Param("member_password", member_password),
				new OkHttpClientManager.Param("member_share", member_share));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, this opens the login screen and finishes, then still returns the default
		// handling's result; every other key goes straight to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, Activity_Login.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
