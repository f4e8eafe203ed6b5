/*
 * Resets a forgotten password in two steps on one screen. Tapping btn_get_validate checks the
 * mobile number, makes a code with StringUtil.getCheckCode, keeps the code and number in captcha2
 * and member_login2, and posts them to URLManager.SMS. Tapping btn_register checks the typed
 * number, code and both passwords against those stored values. If every check passes,
 * ForgetPassword posts the number and the MD5 of the new password. The back icon, the back key and
 * a successful reset all open Activity_Login and finish this screen.
 */
package com.solriren.gna.flogin;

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
import com.solriren.gna.R;
import com.solriren.gna.net.URLManager;
import com.pattonsoft.utils.L;
import com.pattonsoft.utils.MD5Manager;
import com.pattonsoft.utils.MyWindowUtil;
import com.pattonsoft.utils.Mytoast;
import com.pattonsoft.utils.OkHttpClientManager;
import com.pattonsoft.utils.ResultManager;
import com.pattonsoft.utils.StringUtil;
import com.pattonsoft.utils.views.LoadDialog;
import com.squareup.okhttp.Request;

public class Activity_Forget_Password extends Activity implements
		View.OnClickListener {
	ImageView im_back;
	LinearLayout ll_bg;
	EditText et_register_mobile, et_register_validate, et_register_password,
			et_register_password2;
	Button btn_register, btn_get_validate;
	/**
	 * member_login and member_password are filled by the btn_register branch and read by
	 * ForgetPassword when it builds the request.
	 */
	private String member_login, captcha, member_password;
	/**
	 * These are set only when a code is requested, so they stay null until then; each new request
	 * replaces them, so only the latest code is accepted.
	 */
	private String member_login2, captcha2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_forget_password);
		findViews();
		init();
		listners();
	}

	void findViews() {
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		im_back = (ImageView) findViewById(R.id.im_back);
		et_register_mobile = (EditText) findViewById(R.id.et_register_mobile);
		et_register_validate = (EditText) findViewById(R.id.et_register_validate);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_password2 = (EditText) findViewById(R.id.et_register_password2);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_get_validate = (Button) findViewById(R.id.btn_get_validate);
	}

	void init() {
		int top = MyWindowUtil.getTop(this);
		ll_bg.setPadding(0, top, 0, 0);
	}

	void listners() {
		im_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_get_validate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			Intent intent_login = new Intent(Activity_Forget_Password.this,
					Activity_Login.class);
			startActivity(intent_login);
			Activity_Forget_Password.this.finish();
			break;
		case R.id.btn_get_validate:
			member_login2 = et_register_mobile.getText().toString().trim();
			// An empty field and a malformed one get different messages; StringUtil.isMobile
			// judges the format beyond the 11-character minimum, so a 10-digit entry fails on
			// length alone.
			if (member_login2.length() < 1) {
				Mytoast.show(Activity_Forget_Password.this, "请输入手机号");
			} else if (member_login2.length() < 11
					|| !StringUtil.isMobile(member_login2)) {
				Mytoast.show(Activity_Forget_Password.this, "请输入正确的手机号");
			} else {
				// The code is made locally so the btn_register branch can compare it; it is stored
				// before the request is sent, so it counts even if the SMS post then fails.
				captcha2 = StringUtil.getCheckCode();
				// 验证码通过短信网关发到该手机
				OkHttpClientManager.postAsyn(URLManager.SMS,
						new OkHttpClientManager.ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
								L.e(e.toString());
								Mytoast.show(Activity_Forget_Password.this, "网络不给力");
							}

							@Override
							public void onResponse(String response) {
								// The reply body is not inspected; any reply delivered to
								// onResponse shows the sent message.
								Mytoast.show(Activity_Forget_Password.this, "验证码已发送");
							}
						},
						new OkHttpClientManager.Param("mobile", member_login2),
						new OkHttpClientManager.Param("content", "您的验证码是" + captcha2));
			}
			break;
		case R.id.btn_register:
			member_login = et_register_mobile.getText().toString().trim();
			captcha = et_register_validate.getText().toString().trim();
			String password = et_register_password.getText().toString().trim();
			String password2 = et_register_password2.getText().toString()
					.trim();

			// The checks run in a fixed order and stop at the first failure, so only one message
			// is shown per tap.
			if (member_login.length() < 1) {
				Mytoast.show(Activity_Forget_Password.this, "请输入手机号");
			} else if (member_login.length() < 11
					|| !StringUtil.isMobile(member_login)) {
				Mytoast.show(Activity_Forget_Password.this, "请输入正确的手机号");
			} else if (captcha.length() < 1) {
				Mytoast.show(Activity_Forget_Password.this, "请输入验证码");
			} else if (!captcha.equals(captcha2)) {
				Mytoast.show(Activity_Forget_Password.this, "验证码不正确");
			} else if (!member_login.endsWith(member_login2)) {
				Mytoast.show(Activity_Forget_Password.this, "验证手机号与注册手机号不同,请确认");
			} else if (password.length() < 1) {
				Mytoast.show(Activity_Forget_Password.this, "请输入密码");
			} else if (password.length() < 6) {
				Mytoast.show(Activity_Forget_Password.this, "密码不得少于6位");
			} else if (password2.length() < 1) {
				Mytoast.show(Activity_Forget_Password.this, "请再次输入密码");
			} else if (!password.equals(password2)) {
				Mytoast.show(Activity_Forget_Password.this, "两次密码输入不正确，请确认");
			} else {
				// Only the plain new password is kept here; ForgetPassword hashes it when it
				// builds the request parameter.
				member_password = password;
				ForgetPassword();
			}
			break;
		}
	}

	void ForgetPassword() {
		// Both callbacks stop the loading dialog first, so it closes on any outcome.
		LoadDialog.start(this);
		OkHttpClientManager.postAsyn(URLManager.ForgetPassword,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_Forget_Password.this, "网络不给力");
					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						// ResultManager gives the reply's flag. A flag of 1 means the reset went
						// through and the user is sent to log in, -2 means the number has no
						// account, and any other value shows the network message.
						switch (new ResultManager(response).getFlag()) {
						case 1:
							Mytoast.show(Activity_Forget_Password.this, "密码修改成功");
							startActivity(new Intent(Activity_Forget_Password.this,
									Activity_Login.class));
							Activity_Forget_Password.this.finish();
							break;
						case -2:
							Mytoast.show(Activity_Forget_Password.this, "该帐号不存在");
							break;
						default:
							Mytoast.show(Activity_Forget_Password.this, "网络不给力");
							break;
						}
					}
				},
				new OkHttpClientManager.Param("member_login", member_login),
				new OkHttpClientManager.Param("member_password", MD5Manager.getMd5Code(member_password)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, this opens the login screen and finishes, then still returns the default
		// handling's result; every other key goes straight to the default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(Activity_Forget_Password.this,
					Activity_Login.class));
			Activity_Forget_Password.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
