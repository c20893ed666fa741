/*
 * Shows only the shared title layout under a fixed encyclopedia title, with navigation supplied by
 * BaseActivity.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 中医百科
 */
public class ChineseCyclopediaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("百科");
	}
}
