/*
 * Shows only the shared title layout under a fixed free-question title, with navigation supplied
 * by BaseActivity.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 免费问一问
 */
public class FreeDoctorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("免费问一问");
	}
}
