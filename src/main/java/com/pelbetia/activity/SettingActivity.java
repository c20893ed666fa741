package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("设置");
	}
}
