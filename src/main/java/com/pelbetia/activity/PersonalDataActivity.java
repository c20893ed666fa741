package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("个人资料");
	}
}
