/*
 * Shows only the shared title layout with a fixed title, relying on BaseActivity for the back and
 * home buttons.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 我的充值
 */
public class AccountPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("我的充值");
	}
}
