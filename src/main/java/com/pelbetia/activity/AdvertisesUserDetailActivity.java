/*
 * Shows a web page full screen, taking the title and the address from the launching intent. The
 * address passes through RequestManager.rewriteUrl before the WebView loads it.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pelbetia.application.RequestManager;

import zjtr.client.android.R;

/**
 * 广告详情：网页显示
 */
public class AdvertisesUserDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertises_user_detail);
		initTitleBar(getIntent().getStringExtra("title"));
		// 固定地址换成配置的服务器地址
		((WebView) findViewById(R.id.wv_content)).loadUrl(RequestManager.rewriteUrl(getIntent().getStringExtra("url")));
	}
}
