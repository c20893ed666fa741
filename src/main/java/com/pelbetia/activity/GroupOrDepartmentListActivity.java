/*
 * Shows only the shared title layout, titled with the "title" extra passed by the caller.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 诊所列表，标题由调用方传入
 */
public class GroupOrDepartmentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar(getIntent().getStringExtra("title"));
	}
}
