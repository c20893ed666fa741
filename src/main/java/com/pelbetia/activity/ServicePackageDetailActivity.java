package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 服务包详情
 */
public class ServicePackageDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("服务包详情");
	}
}
