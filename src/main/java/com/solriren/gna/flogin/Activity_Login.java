/*
 * Signs a user in with a mobile number and password. init clears the stored "userinfo" entry and
 * fills in the last remembered number. btn_login checks the fields, then Login hashes the password
 * with MD5 and posts both values to URLManager.Login. On a flag of 1, the number and the reply's
 * data are saved under "remembered_login_name" and "userinfo" and the screen closes. The register
 * and forgot-password controls open their screens and close this one.
 */
package com.solriren.gna.flogin;

import com.solriren.gna.net.URLManager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solriren.gna.App;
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

public class Activity_Login extends Activity implements View.OnClickListener {
	private ImageView im_back;
	private LinearLayout ll_bg;
	private EditText ed_mobile, ed_passwords;
	private Button btn_login, btn_register;
	private TextView tv_forgetpassword;

	private String member_login, member_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App) getApplication();
		app.activities.add(this);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_login);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		int top = MyWindowUtil.getTop(this);
		ll_bg.setPadding(0, top, 0, 0);
		findViews();
		init();
		listeners();
	}

	void findViews() {
		im_back = (ImageView) findViewById(R.id.im_back);
		ed_mobile = (EditText) findViewById(R.id.ed_mobile);
		ed_passwords = (EditText) findViewById(R.id.ed_passwords);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_forgetpassword);
	}

	void init() {
		// Because "userinfo" is removed whenever this screen is created, reaching login, for
		// example from the settings exit button, ends the stored session even if the user then
		// backs out.
		SPUtils.remove(this, "userinfo");
		// When no number has been saved yet this returns the empty-string default, so the field
		// stays blank.
		String name = (String) SPUtils.get(this, "remembered_login_name", "");
		ed_mobile.setText(name);
	}

	void listeners() {
		im_back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_forgetpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:// 返回首页
			Activity_Login.this.finish();
			break;

		case R.id.btn_register:
			startActivity(new Intent(Activity_Login.this, Activity_Register.class));
			Activity_Login.this.finish();
			break;
		case R.id.btn_login:
			member_login = ed_mobile.getText().toString().trim();
			member_password = ed_passwords.getText().toString().trim();

			// The checks run in order: empty number, then fewer than 11 characters or a failed
			// StringUtil.isMobile, then empty password, then fewer than 6 characters; Login is
			// called only when all of them pass.
			if (member_login.length() < 1) {
				Mytoast.show(Activity_Login.this, "请输入手机号");
			} else if (member_login.length() < 11
					|| !StringUtil.isMobile(member_login)) {
				Mytoast.show(Activity_Login.this, "请输入正确的手机号");
			} else if (member_password.length() < 1) {
				Mytoast.show(Activity_Login.this, "请输入密码");
			} else if (member_password.length() < 6) {
				Mytoast.show(Activity_Login.this, "密码不得少于6位");
			} else {
				Login();
			}

			break;
		case R.id.tv_forgetpassword:
			Intent intent_forgetpwd = new Intent(Activity_Login.this,
					Activity_Forget_Password.class);
			startActivity(intent_forgetpwd);
			Activity_Login.this.finish();
			break;
		}

	}

	void Login() {
		// This check runs before hashing, so a failure leaves member_password as typed; the next
		// tap reads it from the field again anyway.
		if (!NetWorkStatus.isNetworkAvailable(getApplicationContext())) {
			Mytoast.show(this, "无网络连接");
			return;
		}
		// The field is overwritten with its hash; onClick reloads it from ed_passwords on each
		// tap, so it is never hashed twice.
		member_password = MD5Manager.getMd5Code(member_password);
		LoadDialog.start(this);
		OkHttpClientManager.postAsyn(URLManager.Login,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						LoadDialog.stop();
						L.e(e.toString());
						Mytoast.show(Activity_Login.this, "网络不给力");

					}

					@Override
					public void onResponse(String response) {
						LoadDialog.stop();
						L.i(response.toString());
						ResultManager rm = new ResultManager(response);
						// Flags -2, -1 and 0 show the account-missing, network and wrong-password
						// messages; any value other than these and 1 falls to default and shows
						// nothing.
						switch (rm.getFlag()) {
						case -2:
							Mytoast.show(Activity_Login.this, "该帐号不存在,请注册后登录");
							break;
						case -1:
							Mytoast.show(Activity_Login.this, "网络不给力");
							break;
						case 0:
							Mytoast.show(Activity_Login.this, "对不起密码错误");
							break;
						case 1:
							Mytoast.show(Activity_Login.this, "登陆成功");
							// The trimmed number saved here is what init puts back into ed_mobile
							// the next time this screen opens.
							SPUtils.put(Activity_Login.this,
									"remembered_login_name", member_login);
							SPUtils.put(Activity_Login.this, "userinfo",
									rm.getData());
							// finish returns to whatever activity lies beneath this one; no new
							// screen is started.
							finish();
							break;

						default:
							break;
						}

					}
				}, new OkHttpClientManager.Param("member_login", member_login),
				new OkHttpClientManager.Param("member_password", member_password));
	}
}
