/*
 * Shows only the shared title layout, titled with the constitution name selected by the int flag
 * extra.
 */
package com.pelbetia.activity;

import android.os.Bundle;

import zjtr.client.android.R;

/**
 * 体质调理方案，标题为flag（1~9）对应的体质
 */
public class ConstitutionPlanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		// flag must start at 1; 1 selects the first name in constitution_names.
		initTitleBar(getResources().getStringArray(R.array.constitution_names)[getIntent()
				.getIntExtra("flag", 0) - 1]);
	}
}
