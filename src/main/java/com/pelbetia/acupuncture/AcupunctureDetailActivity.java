package com.pelbetia.acupuncture;

import android.os.Bundle;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 艾灸详情，标题为艾灸项目名称
 */
public class AcupunctureDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar(getIntent().getStringExtra("title"));
	}
}
