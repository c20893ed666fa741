/*
 * Common parent for every screen. On creation it pushes itself onto the ScreenManager stack,
 * records the stack depth, reads the installed version code and loads login state from shared
 * preferences, and it reloads that state on every resume. Subclasses call initTitleBar after
 * setContentView and send requests through requestData, which delivers the response string in a
 * Handler Message. They then pass parsed results through onHandleErrorMessage. Volley failures
 * reach onErrorResponse, which closes the loading dialog opened by showDialogFragment and shows a
 * toast; subclasses override it to also stop their own refresh views.
 */
package com.pelbetia.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelbetia.application.RequestManager;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.info.ErrorInfo;
import com.pelbetia.manager.SPManager;
import com.pelbetia.utils.ToastUtil;

import java.util.Map;

import zjtr.client.android.R;

/**
 * 所有界面的基类：登录状态、网络请求、加载框、标题栏
 */
public class BaseActivity extends FragmentActivity implements Response.ErrorListener {
	protected Context mContext;
	public String uuid = "";
	protected String vip = "";
	public SharedPreferences prefrences;
	/** 栈中的界面数（含本界面） */
	protected int activityCount;
	protected ScreenManager screenManager;
	public int versionCode = 1;
	/** 服务器上的版本号，SlideMenuActivity取得 */
	public int server_version;
	public SlidingMenu mSlidingMenu;
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		prefrences = getSharedPreferences(SPManager.sp_name, Context.MODE_PRIVATE);
		screenManager = ScreenManager.getInstance();
		screenManager.pushActivity(this);
		// Read right after the push, so the count includes this screen; initTitleBar uses it to
		// decide whether the home button appears.
		activityCount = screenManager.size();
		try {
			// If the package lookup fails, versionCode keeps its default of 1.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		readLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading again on resume lets a screen see a uuid that LoginActivity saved while it was
		// in the background.
		readLogin();
	}

	@Override
	protected void onDestroy() {
		// Popping before super keeps the ScreenManager stack from holding a destroyed activity.
		screenManager.popActivity(this);
		super.onDestroy();
	}

	/**
	 * An empty uuid means logged out; isStartLogin and the order requests depend on this value.
	 */
	private void readLogin() {
		uuid = prefrences.getString("uuid", "");
		vip = prefrences.getString("login_vip", "");
	}

	/**
	 * 标题栏：返回、主页（层级较深时）和标题
	 */
	protected void initTitleBar(String title) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.iv_home) {
					screenManager.backMainActivity();
				} else {
					finish();
				}
			}
		};
		// Must be called after setContentView with a layout containing iv_home, iv_back and
		// tv_title, otherwise these lookups return null and the calls below throw.
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home button shows when this screen is three or more deep, for example main screen,
		// list, then detail gives a count of 3. It also shows when the count is -1; otherwise its
		// visibility stays as the layout sets it.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(listener);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(listener);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText(title);
	}

	/**
	 * 未登录时返回true，start为true时打开登录界面
	 */
	public boolean isStartLogin(boolean start) {
		if (!TextUtils.isEmpty(uuid)) {
			return false;
		}
		if (start) {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
		return true;
	}

	/**
	 * 网络请求：method 为 Request.Method.GET 或 POST（params为表单参数）；返回的字符串放入msg.obj发给它的handler
	 */
	public void requestData(int method, String url, final Map<String, String> params, final Message msg) {
		// Errors go to this activity's onErrorResponse, so a subclass that overrides it sees every
		// failed request it started.
		RequestManager.addRequest(new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response string rides in msg.obj to the Handler that created msg, so each
				// call needs its own Message from obtainMessage; a Message cannot be sent twice.
				msg.obj = response;
				msg.sendToTarget();
			}
		}, this) {
			@Override
			protected Map<String, String> getParams() {
				// Volley reads these as the form body only for POST, so GET callers pass null
				// here.
				return params;
			}
		});
	}

	/**
	 * ErrorInfo时提示并返回null，否则原样返回
	 */
	public Object onHandleErrorMessage(Object object) {
		if (!(object instanceof ErrorInfo)) {
			return object;
		}
		ErrorInfo errorInfo = (ErrorInfo) object;
		// An ErrorInfo with an empty message still gets a generic error toast, and the null return
		// tells callers to skip the data.
		ToastUtil.show(mContext, TextUtils.isEmpty(errorInfo.message) ? "获取数据错误" : errorInfo.message, true);
		return null;
	}

	public void showDialogFragment(String message) {
		// Removing any previous dialog first keeps at most one loading dialog attached.
		dismissDialogFragment();
		mDialog = new LoadingDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		mDialog.setArguments(args);
		// commitAllowingStateLoss lets the dialog be added even after the activity's state has
		// been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction().add(mDialog, "loading").commitAllowingStateLoss();
	}

	public void dismissDialogFragment() {
		// When finishing, the transaction is skipped, but mDialog is cleared in both cases so a
		// later call starts fresh.
		if (mDialog != null && !isFinishing()) {
			getSupportFragmentManager().beginTransaction().remove(mDialog).commitAllowingStateLoss();
		}
		mDialog = null;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Closing the dialog here means screens that opened one need no extra cleanup on network
		// failure.
		dismissDialogFragment();
		ToastUtil.show(mContext, "网络请求失败", true);
	}

	/** 加载中对话框 */
	public static class LoadingDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// showDialogFragment always sets arguments; an empty or missing message falls back to
			// the default loading text.
			String message = getArguments().getString("message");
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
			return dialog;
		}
	}
}
