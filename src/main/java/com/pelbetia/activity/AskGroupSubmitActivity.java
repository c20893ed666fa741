/*
 * Shows only the shared title layout, titled with the "title" extra the caller passes in the
 * launching intent.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 向诊所提问，标题为诊所名称
 */
public class AskGroupSubmitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar(getIntent().getStringExtra("title"));
	}
}
