package com.pelbetia.myservicecard;

import android.os.Bundle;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 我的服务卡
 */
public class MyServiceCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("我的服务卡");
	}
}
