/*
 * Shows only the shared title layout under a fixed title, with back and home handled by
 * BaseActivity.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 向医生提问
 */
public class AskDoctorSubmitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("提问");
	}
}
