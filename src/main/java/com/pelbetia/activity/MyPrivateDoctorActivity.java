/*
 * Calls BaseActivity's onCreate first, shows the activity_title layout, then gives "私人医生" to
 * initTitleBar, with nothing else set up.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 私人医生
 */
public class MyPrivateDoctorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("私人医生");
	}
}
