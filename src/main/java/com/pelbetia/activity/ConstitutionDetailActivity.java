package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 体质详情，标题为flag（"1"~"9"）对应的体质
 */
public class ConstitutionDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		initTitleBar(getResources().getStringArray(R.array.constitution_names)[Integer
				.parseInt(getIntent().getStringExtra("flag")) - 1]);
	}
}
