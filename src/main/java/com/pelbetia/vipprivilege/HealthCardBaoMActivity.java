package com.pelbetia.vipprivilege;

import android.os.Bundle;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 活动报名
 */
public class HealthCardBaoMActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("活动报名");
	}
}
