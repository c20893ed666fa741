/*
 * Posts phone and password to the login URL. When the parsed reply is a UserInfo rather than an
 * error, it writes uuid, name, vip and vip title into shared preferences and closes. The previous
 * screen picks up the new uuid through BaseActivity.readLogin on resume.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.pelbetia.info.UserInfo;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

import zjtr.client.android.R;

/**
 * 登录：手机号和密码，成功后保存用户信息并返回
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone, et_password;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// An error reply becomes a toast and the screen stays open for another attempt.
			Object data = onHandleErrorMessage(ParserManager.getUserParse(msg.obj.toString()));
			if (data != null) {
				UserInfo info = (UserInfo) data;
				// commit is synchronous, so the previous screen's onResume reads the new uuid.
				prefrences.edit().putString("uuid", info.uuid).putString("login_user", info.name)
						.putString("login_vip", info.vip).putString("login_vip_title", info.vip_title).commit();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar("登录");
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.bt_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone is trimmed but the password is sent exactly as typed, keeping any spaces.
		params.put("phone", et_phone.getText().toString().trim());
		params.put("password", et_password.getText().toString());
		// No loading dialog is shown, so each tap sends another request.
		requestData(Request.Method.POST, URLUtils.base_url + URLUtils.login, params, handler.obtainMessage());
	}
}
