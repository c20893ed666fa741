/*
 * Shows the shop screen. It inflates the layout, sets the title, and adds a TrShopFragment into
 * fl_content, passing the fragment the "tag" string from the starting intent.
 */
package com.pelbetia.shop;

import android.os.Bundle;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.fragment.TrShopFragment;

import zjtr.client.android.R;

/**
 * 商城：按tag显示商品列表
 */
public class TrShopActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trshop);
		initTitleBar("商城");
		TrShopFragment fragment = new TrShopFragment();
		// getStringExtra returns null when the intent has no "tag" extra, so the fragment then
		// gets null.
		fragment.setTag(getIntent().getStringExtra("tag"));
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
	}
}
