/*
 * Shows one constitution type: the title is the constitution_names entry at position flag minus 1,
 * and the float value extra is printed with at most two decimals and a percent sign.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

import zjtr.client.android.R;

/**
 * 体质详情，标题为flag（"1"~"9"）对应的体质，下面是value（该体质所占的百分比）
 */
public class ConstitutionDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constitution_detail);
		// flag arrives as a string, so "1" picks index 0; Integer.parseInt throws if it is missing
		// or not numeric. A value of 33.3333 displays as "33.33%".
		initTitleBar(getResources().getStringArray(R.array.constitution_names)[Integer
				.parseInt(getIntent().getStringExtra("flag")) - 1]);
		((TextView) findViewById(R.id.tv_value)).setText(new DecimalFormat("#.##").format(getIntent().getFloatExtra("value", 0)) + "%");
	}
}
