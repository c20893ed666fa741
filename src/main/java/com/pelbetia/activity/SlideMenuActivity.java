package com.pelbetia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Request;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelbetia.fragment.SlidingContentFragment2;
import com.pelbetia.fragment.SlidingLeftFragment;
import com.pelbetia.parse.ParserManager;
import com.pelbetia.utils.URLUtils;

import zjtr.client.android.R;

/**
 * 主界面：左侧个人中心菜单，右侧首页
 */
public class SlideMenuActivity extends BaseActivity {

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Object data = onHandleErrorMessage(ParserManager.getVersion(msg.obj.toString()));
			if (data != null) {
				server_version = (Integer) data;
				// 菜单的onResume在版本号到达之前已执行，更新提示在这里补上
				if (versionCode < server_version) {
					findViewById(R.id.iv_tishi2).setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		setContentView(mSlidingMenu);
		SlidingContentFragment2 content = new SlidingContentFragment2();
		getSupportFragmentManager().beginTransaction().add(mSlidingMenu.getContentId(), content)
				.add(mSlidingMenu.getMenuId(), new SlidingLeftFragment(content.getListener())).commit();
		requestData(Request.Method.GET, URLUtils.base_url + URLUtils.version, null, handler.obtainMessage());
	}
}
