/*
 * Builds a questionnaire at runtime, one question per entry of constitution_questions, each
 * followed by a horizontal row of five radio buttons worth 1 to 5. On submit it scores every
 * question, picks the highest one, and opens ConstitutionMeasureResultActivity. It passes that
 * question's 1-based position, the name at the same index in constitution_names, and its share of
 * the total as a rounded percentage.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 体质测试：每种体质一题，按1~5分作答，得分占比最高的体质为结果
 */
public class ConstitutionMeasureActivity2 extends BaseActivity implements View.OnClickListener {
	private RadioGroup[] mGroups;
	private String[] mNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constitution_measure2);
		initTitleBar("体质测试");
		mNames = getResources().getStringArray(R.array.constitution_names);
		String[] questions = getResources().getStringArray(R.array.constitution_questions);
		LinearLayout ll_questions = (LinearLayout) findViewById(R.id.ll_questions);
		// One group per question; onClick reads them back in the same order, so question i and
		// constitution i share an index.
		mGroups = new RadioGroup[questions.length];
		for (int i = 0; i < questions.length; i++) {
			TextView tv = new TextView(this);
			tv.setText((i + 1) + ". " + questions[i]);
			ll_questions.addView(tv);
			mGroups[i] = new RadioGroup(this);
			mGroups[i].setOrientation(LinearLayout.HORIZONTAL);
			// 选项id即分值1~5
			for (int j = 1; j <= 5; j++) {
				RadioButton rb = new RadioButton(this);
				rb.setId(j);
				rb.setText(j + "");
				mGroups[i].addView(rb);
			}
			ll_questions.addView(mGroups[i]);
		}
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 未作答按1分计
		int[] scores = new int[mGroups.length];
		int total = 0, flag = 0;
		for (int i = 0; i < mGroups.length; i++) {
			// This works because getCheckedRadioButtonId returns -1 when nothing is checked and
			// the button ids equal their scores.
			scores[i] = Math.max(1, mGroups[i].getCheckedRadioButtonId());
			total += scores[i];
			// Strict greater-than keeps the earliest question on ties: scores 3, 5, 5 give flag 1.
			if (scores[i] > scores[flag]) {
				flag = i;
			}
		}
		Intent intent = new Intent(this, ConstitutionMeasureResultActivity.class);
		intent.putExtra("flag", flag + 1);
		intent.putExtra("value", mNames[flag]);
		// Scores 5, 1, 1, 1 total 8, so 5 * 100 / 8 = 62.5, which rounds to 63.
		intent.putExtra("max", Math.round(scores[flag] * 100f / total));
		startActivity(intent);
	}
}
