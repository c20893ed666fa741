package com.pelbetia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelbetia.fragment.WelcomeFragment;

import zjtr.client.android.R;

/**
 * 启动页：三张欢迎页，最后一页进入主界面或健康问答
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ViewPager vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		vp_welcome.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				WelcomeFragment fragment = new WelcomeFragment();
				fragment.setFlag(position + 1);
				return fragment;
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}
}
