/*
 * Sign-up screen that shows an ActivityInfo's image and title, read from the "info" serializable
 * extra.
 */
package com.pelbetia.vipprivilege;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.ActivityInfo;
import com.pelbetia.utils.ImageLoaderUtils;

import zjtr.client.android.R;

/**
 * 活动报名：活动的图片和名称
 */
public class HealthCardBaoMActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_card_baom);
		initTitleBar("活动报名");
		ActivityInfo info = (ActivityInfo) getIntent().getSerializableExtra("info");
		// The pic_nomal drawable shows while the image loads, for an empty url and on failure. The
		// image is cached in memory and on disk.
		ImageLoaderUtils.displayImage(info.image, (ImageView) findViewById(R.id.iv_img), R.drawable.pic_nomal);
		((TextView) findViewById(R.id.tv_name)).setText(info.title);
	}
}
