package com.pelbetia.acupuncture;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;

import zjtr.client.android.R;

/**
 * 艾灸详情，标题为艾灸项目名称，下面是 AcupunctureService 传来的机构、城市、简介、价格和说明
 */
public class AcupunctureDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acupuncture_detail);
		initTitleBar(getIntent().getStringExtra("title"));
		int[] ids = { R.id.tv_orgnization, R.id.tv_city, R.id.tv_sketch, R.id.tv_price, R.id.tv_desc };
		String[] keys = { "orgnization", "city", "sketch", "price", "desc" };
		for (int i = 0; i < ids.length; i++) {
			((TextView) findViewById(ids[i])).setText(getIntent().getStringExtra(keys[i]));
		}
	}
}
