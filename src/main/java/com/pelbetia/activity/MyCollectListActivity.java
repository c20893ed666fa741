/*
 * Fills the screen with the activity_title layout after BaseActivity's onCreate runs, then passes
 * "我的收藏" to initTitleBar and does nothing else.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 我的收藏
 */
public class MyCollectListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("我的收藏");
	}
}
