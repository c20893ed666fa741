package com.pelbetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelbetia.activity.MyOrderPayDetailActivity;
import com.pelbetia.application.RequestManager;
import com.pelbetia.manager.SPManager;
import com.pelbetia.manager.SQLiteManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后每10秒查询一次消息：未读回复数存入数据库并通知回调，诊所扫码的订单发广播
 */
public class ChatService extends Service {
	private ICallbackResult mCallback;
	private SQLiteManager sqliteManager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private ChatBinder binder = new ChatBinder();

	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	public class ChatBinder extends Binder {
		public void addCallback(ICallbackResult callback) {
			mCallback = callback;
		}

		public void removeCallback() {
			mCallback = null;
		}
	}

	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			String uuid = getSharedPreferences(SPManager.sp_name, MODE_PRIVATE).getString("uuid", "");
			if (TextUtils.isEmpty(uuid)) {
				stopSelf();
				return;
			}
			RequestManager.addRequest(new StringRequest("http://203.0.113.10/users/news/" + uuid,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							onNews(response);
						}
					}, null));
			handler.postDelayed(this, 10000);
		}
	};

	private void onNews(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			int replies = obj.optInt("replies");
			sqliteManager.setReplyCount(replies);
			JSONArray scans = obj.optJSONArray("scans");
			for (int i = 0; scans != null && i < scans.length(); i++) {
				JSONObject scan = scans.getJSONObject(i);
				Intent intent = new Intent(MyOrderPayDetailActivity.pullReceiver);
				intent.setPackage(getPackageName());
				intent.putExtra("whitchOrderType", "moxibust".equals(scan.optString("type")) ? "ScanMoxbust" : "ScanClinicShop");
				intent.putExtra("oid", scan.optString("oid"));
				sendBroadcast(intent);
			}
			if (mCallback != null) {
				mCallback.OnBackResult(replies);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sqliteManager = new SQLiteManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(pollTask);
		handler.post(pollTask);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(pollTask);
		super.onDestroy();
	}
}
