package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 诊所详情，有诊所名称时以其为标题
 */
public class GroupDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		String title = getIntent().getStringExtra("title");
		initTitleBar(title == null ? "诊所详情" : title);
	}
}
