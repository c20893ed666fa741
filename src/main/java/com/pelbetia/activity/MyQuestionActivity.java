/*
 * After the base onCreate, sets the activity_title layout and passes "我的咨询" to initTitleBar; the
 * screen loads no other content.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 我的咨询
 */
public class MyQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("我的咨询");
	}
}
