package com.pelbetia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.application.RequestManager;
import com.pelbetia.manager.SPManager;
import com.pelbetia.manager.SQLiteManager;
import com.pelbetia.utils.ToastUtil;

import java.util.Map;

/**
 * 所有Fragment的基类：登录状态、网络请求、加载框（与所在界面共用）
 */
public class BaseFragment extends Fragment implements Response.ErrorListener {
	public BaseActivity mActivity;
	public SQLiteManager sqliteManager;
	public String uuid = "";
	public boolean isLogin;
	public SharedPreferences preference;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		sqliteManager = new SQLiteManager(activity);
		preference = activity.getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE);
		readLogin();
	}

	@Override
	public void onResume() {
		super.onResume();
		readLogin();
	}

	private void readLogin() {
		uuid = preference.getString("uuid", "");
		isLogin = !TextUtils.isEmpty(uuid);
	}

	/**
	 * 网络请求：method 为 Request.Method.GET 或 POST；返回的字符串放入msg.obj发给它的handler，失败交给本Fragment的onErrorResponse
	 */
	public void requestData(int method, String url, Map<String, String> params, final Message msg) {
		RequestManager.addRequest(getStringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				msg.obj = response;
				msg.sendToTarget();
			}
		}, params));
	}

	public StringRequest getStringRequest(int method, String url, Response.Listener<String> listener,
			final Map<String, String> params) {
		return new StringRequest(method, url, listener, this) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
	}

	public void showDialogFragment(String title, String message) {
		mActivity.showDialogFragment(message);
	}

	public void dismissDialogFragment() {
		mActivity.dismissDialogFragment();
	}

	public Object onHandleErrorMessage(Object object) {
		return mActivity.onHandleErrorMessage(object);
	}

	public boolean isStartLogin(boolean start) {
		return mActivity.isStartLogin(start);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		dismissDialogFragment();
		ToastUtil.show(mActivity, "网络请求失败", true);
	}
}
