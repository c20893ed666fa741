package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * VIP私人诊所
 */
public class VipPrivateClinicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("VIP私人诊所");
	}
}
