/*
 * Card detail screen. It takes its title from a NewcardsInfo's name and lists each item's value on
 * its own line. A single onClick sends three entries to the activity list, the therapy screen and
 * the discount screen.
 */
package com.pelbetia.vipprivilege;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbetia.activity.BaseActivity;
import com.pelbetia.info.NewcardsInfo;

import zjtr.client.android.R;

/**
 * 健康卡详情：卡的权益，及会员活动、中医理疗、会员折扣入口
 */
public class HealthCardDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthcarddetail);
		NewcardsInfo info = (NewcardsInfo) getIntent().getSerializableExtra("info");
		initTitleBar(info.name);
		StringBuilder sb = new StringBuilder();
		// Values are joined with newlines and trim then drops the last one; for example, values A
		// and B give "A\nB\n", which is shown as "A\nB".
		for (NewcardsInfo.Items item : info.items) {
			sb.append(item.value).append("\n");
		}
		((TextView) findViewById(R.id.tv_content)).setText(sb.toString().trim());
		findViewById(R.id.tv_activity).setOnClickListener(this);
		findViewById(R.id.tv_liliao).setOnClickListener(this);
		findViewById(R.id.tv_tehui).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activity:
			startActivity(new Intent(mContext, HealthCardActivityActivity.class));
			break;
		case R.id.tv_liliao:
			startActivity(new Intent(mContext, ChineseLiLiaoActivity.class));
			break;
		case R.id.tv_tehui:
			// The discount entry reuses TehuiActivity with flag 1 and its own title.
			Intent intent = new Intent(mContext, TehuiActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("title", "会员折扣");
			startActivity(intent);
			break;
		}
	}
}
