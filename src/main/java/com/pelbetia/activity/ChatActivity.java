/*
 * Shows only the shared title layout under a fixed consultation title, with navigation supplied by
 * BaseActivity.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 咨询对话
 */
public class ChatActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar("咨询");
	}
}
