/*
 * Collects sex and age, saves them to shared preferences along with a flag marking the form as
 * completed, then opens SlideMenuActivity and closes itself.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelbetia.utils.ToastUtil;

import zjtr.client.android.R;

/**
 * 健康问答：首次使用时填写性别和年龄
 */
public class HealthQuestionAndAnswerActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton rb_male;
	private EditText et_age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_question_and_answer);
		initTitleBar("健康问答");
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		et_age = (EditText) findViewById(R.id.et_age);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String age = et_age.getText().toString().trim();
		// Only blank input is rejected; the trimmed text is stored, so " 30 " is saved as "30" and
		// non-numeric text is accepted.
		if (TextUtils.isEmpty(age)) {
			ToastUtil.show(mContext, "请输入年龄", true);
			return;
		}
		// Female is stored whenever the male button is not checked. commit writes synchronously,
		// so the values exist before the next screen starts.
		prefrences.edit().putString("health_30_sex", rb_male.isChecked() ? "male" : "female")
				.putString("health_30_age", age).putBoolean("health_30_key", true).commit();
		startActivity(new Intent(this, SlideMenuActivity.class));
		// Finishing keeps Back from returning to this form.
		finish();
	}
}
