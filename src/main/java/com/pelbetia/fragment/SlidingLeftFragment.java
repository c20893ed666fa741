/*
 * Shows the user's profile card and a menu of account entries, and switches between a logged-out
 * panel with login and register buttons and a logged-in panel. Profile fields are read from the
 * local SQLite cache keyed by uuid, falling back to saved preferences; when the cache has no row,
 * a network fetch stores one and then reruns init. While logged in and resumed, the fragment binds
 * ChatService, and binder callbacks run updateState on the UI thread to notify the host listener
 * and toggle the reply badge. onResume relies on initView having run, because init writes to the
 * views it finds.
 */
package com.pelbetia.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.pelbetia.activity.AccountPasswordActivity;
import com.pelbetia.activity.BaseActivity;
import com.pelbetia.activity.LoginActivity;
import com.pelbetia.activity.MyCollectListActivity;
import com.pelbetia.activity.MyOrderPayListActivity;
import com.pelbetia.activity.MyPhysicalChangesActivity;
import com.pelbetia.activity.MyPrivateDoctorActivity;
import com.pelbetia.activity.MyQuestionActivity;
import com.pelbetia.activity.MySubscribeActivity;
import com.pelbetia.activity.PersonalDataActivity;
import com.pelbetia.activity.RegisterActivity;
import com.pelbetia.activity.SettingActivity;
import com.pelbetia.activity.VipPrivateClinicActivity;
import com.pelbetia.application.RequestManager;
import com.pelbetia.info.UserInfo;
import com.pelbetia.myservicecard.MyServiceCardActivity;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.service.ChatService;
import com.pelbetia.utils.ImageLoaderUtils;

import zjtr.client.android.R;

/**
 * The lint check is silenced because the only constructor takes a listener argument.
 */
@SuppressLint("ValidFragment")
public class SlidingLeftFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Cached profile values; init and onCreate overwrite them from the cache or preferences, and
	 * onClick passes them on when the cache is empty.
	 */
	private String name = "";
	private String sex = "";
	private String age = "";
	private String photo = "";
	private UserInfo userInfo = null;
	private final int queryIsUsed = 1;
	private ImageView iv_photo, iv_sex;
	private Button bt_login, bt_register;
	private LinearLayout ll_unlogin, ll_login;
	private RelativeLayout rl_my_yuyue, rl_my_order,rl_my_private_doctor, rl_vip,rl_my_cardPassword,rl_my_question, rl_my_collect,
			rl_my_setting,rl_my_tizhi,rl_my_chongzhi;
	private TextView tv_name;
	private ImageView iv_tishi, iv_tishi2;
	private TextView tv_vip_bottom;

	/**
	 * May be null; updateState checks before calling it.
	 */
	private OnChangeUpdateListener updateListener = null;

	/**
	 * Implemented by the host so it can refresh its own state whenever this fragment's chat state
	 * is updated.
	 */
	public interface OnChangeUpdateListener {
		public void update();
	}

	public SlidingLeftFragment(OnChangeUpdateListener listener) {

		updateListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A cache miss falls back to preferences, where a missing age defaults to "0" and missing
		// name and sex default to empty.
		userInfo = sqliteManager.getUserInfo(uuid);
		if (userInfo == null) {
			name = mActivity.prefrences.getString(
					"login_user", "");
			sex = mActivity.prefrences.getString(
					"health_30_sex", "");
			age = mActivity.prefrences.getString(
					"health_30_age", "0");
		} else {
			name = userInfo.name;
			sex = userInfo.sex;
			age = userInfo.age;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_personalcenter, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is reported under the PersonalDataActivity name.
		MobclickAgent.onPageStart(PersonalDataActivity.class.getSimpleName());
		// init runs first so the name, sex icon and photo are current before the panels are
		// switched.
		init();
		if (!isLogin) {
			ll_unlogin.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);

		} else {
			ll_unlogin.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
		if (isLogin) {
			// The same intent, with its flag extra of 1, both starts and binds the service, so the
			// service keeps running as a started service after onPause unbinds.
			Intent intent = new Intent(getActivity(), ChatService.class);
			intent.putExtra("flag", 1);
			getActivity().startService(intent);
			getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
			// Refreshes the badge at once instead of waiting for the first binder callback.
			updateState();
			String login_vip = preference.getString("login_vip", "");
			// Only the exact string "true" shows the banner; for example "True" or an empty value
			// hides it.
			if (login_vip.equals("true")) {
				tv_vip_bottom.setVisibility(View.VISIBLE);
				String login_vip_title = preference.getString(
						"login_vip_title", "");
				tv_vip_bottom.setText("欢迎！" + login_vip_title + "VIP贵宾");
			} else {
				tv_vip_bottom.setVisibility(View.GONE);
			}
		}
		// The update hint shows when the installed version is older than the server's, e.g.
		// versionCode 12 with server_version 13 makes it visible.
		if (((BaseActivity) getActivity()).versionCode < ((BaseActivity) getActivity()).server_version) {
			iv_tishi2.setVisibility(View.VISIBLE);
		} else {
			iv_tishi2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unbinding is gated by the same isLogin test that gated binding in onResume.
		if (isLogin) {
			if (chatBinder != null) {
				// The callback is removed before unbinding so the service stops calling back into
				// this fragment.
				chatBinder.removeCallback();
			}
			getActivity().unbindService(conn);
		}
	}

	/**
	 * Shared by onResume and the service callback: it notifies the host, then shows the badge for
	 * any nonzero reply count.
	 */
	public void updateState() {
		if (updateListener != null) {
			updateListener.update();
		}
		if (sqliteManager.getReplyCount() == 0) {
			iv_tishi.setVisibility(View.GONE);
		} else {
			iv_tishi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set in onServiceConnected; stays null until the first connection completes.
	 */
	ChatService.ChatBinder chatBinder = null;

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires ChatService's onBind to return a ChatBinder.
			chatBinder = (ChatService.ChatBinder) service;
			chatBinder.addCallback(new ChatService.ICallbackResult() {
				@Override
				public void OnBackResult(Object result) {
					// The callback may arrive off the main thread, and updateState touches views,
					// so the work is posted to the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateState();
						}
					});
				}
			});
		}

	};

	/**
	 * Three cases: a cache hit copies the fields; a miss with a uuid calls getData, whose response
	 * reruns init once the row is stored; a miss without a uuid keeps the earlier values.
	 */
	public void init() {
		userInfo = sqliteManager.getUserInfo(uuid);
		if (userInfo == null && !TextUtils.isEmpty(uuid)) {
			getData();
		} else if (userInfo != null) {
			name = userInfo.name;
			sex = userInfo.sex;
			photo = userInfo.photo;
			age = userInfo.age;
		}

		tv_name.setText(name);

		// Any value other than "male", ignoring case, including an empty string, shows the female
		// icon.
		if ("male".equalsIgnoreCase(sex)) {
			iv_sex.setImageResource(R.drawable.male);
		} else {
			iv_sex.setImageResource(R.drawable.female);
		}
		if (!isLogin) {
			photo = "";
		}

		if (userInfo != null) {
			// Appending updatetime gives a new address whenever the profile changes, so an image
			// cached under the old address is not reused.
			ImageLoaderUtils.displayImage(
					"http://img.example/" + uuid
							+ "?" + userInfo.updatetime, iv_photo,
					R.drawable.pic_nomal);
		} else {
			iv_photo.setImageResource(R.drawable.pic_nomal);
		}

	}

	/**
	 * 获取用户信息接口
	 */
	private void getData() {
		// Without a uuid there is nothing to fetch, so no request is queued.
		if (!TextUtils.isEmpty(uuid)) {
			String url = "http://203.0.113.1/getinfo/" + uuid;
			StringRequest request = getStringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							// The response can arrive after the fragment has been detached or its
							// activity is finishing, so it is ignored then.
							if (getActivity() != null
									&& !getActivity().isFinishing()
									&& isAdded()) {
								Object object = mActivity.onHandleErrorMessage(ParserManager
										.getUserParse(s));
								if (object != null) {
									UserInfo userInfo = (UserInfo) object;
									// Delete then insert replaces the cached row; the following
									// init then hits the cache and does not fetch again.
									sqliteManager.deleteUserInfo(uuid);
									sqliteManager.insertUserInfo(userInfo);
									init();
								}

							}
						}
					}, null);
			RequestManager.addRequest(request);
		}
	}

	/**
	 * Finds every view and makes this fragment the click handler; tv_vip_bottom is only looked up,
	 * not clickable.
	 */
	private void initView(View view) {
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		ll_unlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
		bt_login = (Button) view.findViewById(R.id.bt_login);
		bt_register = (Button) view.findViewById(R.id.bt_register);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		rl_vip = (RelativeLayout) view.findViewById(R.id.rl_vip);
		rl_my_cardPassword = (RelativeLayout) view.findViewById(R.id.rl_my_cardPassword);
		rl_my_question = (RelativeLayout) view.findViewById(R.id.rl_my_question);
		rl_my_yuyue = (RelativeLayout) view.findViewById(R.id.rl_my_yuyue);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.rl_my_order);
		rl_my_collect = (RelativeLayout) view.findViewById(R.id.rl_my_collect);
		rl_my_tizhi = (RelativeLayout) view.findViewById(R.id.rl_my_tizhi);
		rl_my_chongzhi = (RelativeLayout) view.findViewById(R.id.rl_my_chongzhi);
		
		rl_my_private_doctor = (RelativeLayout) view.findViewById(R.id.rl_my_private_doctor);
		rl_my_setting = (RelativeLayout) view.findViewById(R.id.rl_my_setting);
		iv_tishi = (ImageView) view.findViewById(R.id.iv_tishi);
		iv_tishi2 = (ImageView) view.findViewById(R.id.iv_tishi2);
		iv_photo.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		rl_vip.setOnClickListener(this);
		rl_my_cardPassword.setOnClickListener(this);
		rl_my_question.setOnClickListener(this);
		rl_my_yuyue.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		rl_my_collect.setOnClickListener(this);
		rl_my_tizhi.setOnClickListener(this);
		rl_my_chongzhi.setOnClickListener(this);
		rl_my_private_doctor.setOnClickListener(this);
		rl_my_setting.setOnClickListener(this);
		tv_vip_bottom = (TextView) view.findViewById(R.id.tv_vip_bottom);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 10 resets the photo to the default image and refetches the profile from the
		// server.
		if (resultCode == 10) {
			iv_photo.setImageResource(R.drawable.pic_nomal);
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看个人资料
		case R.id.iv_photo:
			// Each guarded entry opens its screen only when isStartLogin(true) returns false;
			// login, register and settings skip this check.
			if (!mActivity.isStartLogin(true)) {
				Intent intent = new Intent(mActivity,
						PersonalDataActivity.class);
				// Rereads the cache with the activity's uuid, so fresh data wins over the fields
				// loaded earlier.
				userInfo = sqliteManager
						.getUserInfo(mActivity.uuid);
				if (userInfo == null) {
					intent.putExtra("name", name);
					intent.putExtra("img", photo);
					intent.putExtra("sex", sex);
					intent.putExtra("age", age);
				} else {
					intent.putExtra("name", userInfo.name);
					intent.putExtra("img", userInfo.photo);
					intent.putExtra("age", userInfo.age);
					intent.putExtra("sex", userInfo.sex);
				}
				// Request code 1 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(intent, 1);
			}

			break;

		// VIP私人诊所
		case R.id.rl_vip:
			if (!mActivity.isStartLogin(true)) {
				Intent intent = new Intent(mActivity,
						VipPrivateClinicActivity.class);
				startActivity(intent);
			}

			break;
		// 登录
		case R.id.bt_login:
			Intent intent = new Intent(mActivity, LoginActivity.class);
			// The flag is passed as the string "1", not an int.
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		// 注册
		case R.id.bt_register:
			Intent intent8 = new Intent(mActivity, RegisterActivity.class);
			startActivity(intent8);
			break;
			
		//卡修改密码
		case R.id.rl_my_cardPassword:
			if (!mActivity.isStartLogin(true)) {
				Intent intent9 = new Intent(mActivity, MyServiceCardActivity.class);
				startActivity(intent9);
			}
			break;

		
		//我的咨询
		case R.id.rl_my_question:
			if (!mActivity.isStartLogin(true)) {
				Intent intent10 = new Intent(mActivity, MyQuestionActivity.class);
				startActivity(intent10);
			}
			
			break;

		// 点击我的收藏
		case R.id.rl_my_collect:
			if (!mActivity.isStartLogin(true)) {
				Intent intent2 = new Intent(mActivity,
						MyCollectListActivity.class);
				startActivity(intent2);
			}

			break;
			
		//体质变化
		case R.id.rl_my_tizhi:
			if (!mActivity.isStartLogin(true)) {
				Intent intent11 = new Intent(mActivity, MyPhysicalChangesActivity.class);
				startActivity(intent11);
			}
			break;
			
		// 点击我的预约
		case R.id.rl_my_yuyue:
			if (!mActivity.isStartLogin(true)) {
				Intent intent3 = new Intent(mActivity, MySubscribeActivity.class);
				startActivity(intent3);
			}
			break;
		// 点击我的订单
		case R.id.rl_my_order:
			if (!mActivity.isStartLogin(true)) {
				Intent intent7 = new Intent(mActivity,
						MyOrderPayListActivity.class);
				startActivity(intent7);
			}

			break;
			
		//点击我的充值
		case R.id.rl_my_chongzhi:
			if (!mActivity.isStartLogin(true)) {
				Intent intent12 = new Intent(mActivity,
						AccountPasswordActivity.class);
				startActivity(intent12);
			}
			break;
			
		// 私人医生
		case R.id.rl_my_private_doctor:
			if (!mActivity.isStartLogin(true)) {
				Intent intent13 = new Intent(mActivity,
						MyPrivateDoctorActivity.class);
				startActivity(intent13);
			}
			break;
		// 点击设置
		case R.id.rl_my_setting:
			// Settings open whether or not the user is logged in.
			Intent intent5 = new Intent(mActivity, SettingActivity.class);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}

}
