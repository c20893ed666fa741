/*
 * Shows the outcome of a constitution test. onCreate reads the result text, percentages and a flag
 * from the launching Intent, then fills the title, a round progress bar and a result label, and
 * chooses which of three buttons to show. The branch it takes depends first on whether value2 is
 * set, then on bool, then on max compared with 30. The buttons lead either to
 * ConstitutionMeasureActivity2 to take the test, back out through ScreenManager, or on to
 * ConstitutionPlanActivity with the same flag. Umeng page timing is paired between onResume and
 * onPause.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pelbetia.application.ScreenManager;
import com.pelbetia.view.RoundProgressBar;

import zjtr.client.android.R;

/*
* 体质查看结果 
*/
public class ConstitutionMeasureResultActivity extends BaseActivity implements
															OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private RoundProgressBar roundProgressBar1;
	private TextView tv_result;
	private TextView tv_message;
	private Button bt_standard;//重新测试
	private Button bt_restart;//标准体质
	private Button bt_fangan;//查看方案
	/**
	 * look() passes this on unchanged to ConstitutionPlanActivity; it defaults to 0 when the
	 * Intent has no "flag" extra.
	 */
	private int flag;
	private int max;
	private int bili;
	private boolean bool;
	private String value;
	private String value2;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_health_plan_result);
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		// The home icon is made visible only when activityCount is 3 or more or exactly -1, but
		// its click listener is set either way.
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
			
		});
		bili = getIntent().getIntExtra("bili", 0);
		bool = getIntent().getBooleanExtra("bool", false);
		value = getIntent().getStringExtra("value");
		value2 = getIntent().getStringExtra("value2");
		flag = getIntent().getIntExtra("flag", 0);
		max = getIntent().getIntExtra("max", 0);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("体质判断");
		tv_title.setVisibility(View.VISIBLE);
		roundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		roundProgressBar1.setCricleProgressColor(Color.parseColor("#F80000"));
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setText(value);
		tv_message = (TextView) findViewById(R.id.tv_message);
		bt_standard = (Button) findViewById(R.id.bt_standard);
		bt_standard.setOnClickListener(this);
		bt_restart= (Button) findViewById(R.id.bt_restart);
		bt_restart.setOnClickListener(this);
		bt_fangan = (Button) findViewById(R.id.bt_fangan);
		bt_fangan.setOnClickListener(this);
		// A non-empty value2 takes priority: both lines are shown and the bar takes bili, while
		// tv_message and all three buttons keep the visibility they have in the layout.
		if(!TextUtils.isEmpty(value2)){
			tv_result.setText(value+"\n"+value2);
			roundProgressBar1.setProgress(bili);
		}else{
			if(bool){
				tv_message.setVisibility(View.GONE);
				tv_result.setText(max+"%"+"\n"+"您基本"+value);
				roundProgressBar1.setProgress(max);
			}else {
				// Below 30, the label keeps the plain value and the bar is not set. For example,
				// max 25 shows the message, while max 45 gives "45%\n您基本" + value and progress 45.
				if(max<30){
					tv_message.setVisibility(View.VISIBLE);
				}else{
					tv_message.setVisibility(View.GONE);
					tv_result.setText(max+"%"+"\n"+"您基本"+value);
					roundProgressBar1.setProgress(max);
				}
			}
			// This mirrors the branch above: a result shown as a percentage offers only the plan
			// button, and any other result offers the two retest buttons.
			if(bool||max>=30){
				bt_standard.setVisibility(View.GONE);
				bt_restart.setVisibility(View.GONE);
				bt_fangan.setVisibility(View.VISIBLE);
			}else{
				bt_standard.setVisibility(View.VISIBLE);
				bt_restart.setVisibility(View.VISIBLE);
				bt_fangan.setVisibility(View.GONE);
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(ConstitutionMeasureResultActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	};
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ConstitutionMeasureResultActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_standard:
			Intent intent = new Intent();
			intent.putExtra("flag", 0);
			intent.setClass(this,ConstitutionMeasureActivity2.class);
			startActivity(intent);
			break;
		case R.id.bt_restart:
			// Asks ScreenManager to pop its current activity twice in a row, so two entries are
			// removed rather than one.
			ScreenManager.getInstance().popActivity(ScreenManager.getInstance().currentActivity());
			ScreenManager.getInstance().popActivity(ScreenManager.getInstance().currentActivity());
			break;
		case R.id.bt_fangan:
			look();
			break;
		default:
			break;
		}

	}

	public void look(){
		Intent intent = new Intent();
		intent.putExtra("flag", flag);
		intent.setClass(this,ConstitutionPlanActivity.class);
		startActivity(intent);
		// Finishing here keeps the back key from returning to this result screen once the plan
		// opens.
		finish();
	}

}
