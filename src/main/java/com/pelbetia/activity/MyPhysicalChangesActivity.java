/*
 * Runs BaseActivity's onCreate, sets activity_title as the content view, then hands "体质变化" to
 * initTitleBar; no other views or data are loaded.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 体质变化
 */
public class MyPhysicalChangesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("体质变化");
	}
}
