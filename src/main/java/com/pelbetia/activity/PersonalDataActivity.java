/*
 * Displays profile data passed as intent extras: an image URL shown through ImageLoaderUtils with
 * pic_nomal as the fallback drawable, and name, sex and age as plain text.
 */
package com.pelbetia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetia.utils.ImageLoaderUtils;

import zjtr.client.android.R;

/**
 * 个人资料：侧边菜单传来的头像、姓名、性别和年龄
 */
public class PersonalDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		initTitleBar("个人资料");
		// All fields come from the intent; nothing is requested or saved here.
		ImageLoaderUtils.displayImage(getIntent().getStringExtra("img"), (ImageView) findViewById(R.id.iv_img), R.drawable.pic_nomal);
		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
		// 与侧边菜单一致：male 为男，其余为女
		((TextView) findViewById(R.id.tv_sex)).setText("male".equalsIgnoreCase(getIntent().getStringExtra("sex")) ? "男" : "女");
		((TextView) findViewById(R.id.tv_age)).setText(getIntent().getStringExtra("age"));
	}
}
