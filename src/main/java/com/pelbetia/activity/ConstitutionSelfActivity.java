/*
 * Presents the constitution self-test entry screen, with nine category rows, a start-test button
 * and an icon that zooms in each time the screen resumes. onCreate reads sub_question from the
 * launching Intent, and initView binds the views and routes every click to the single onClick.
 * Each category row opens ConstitutionDetailActivity with a string flag and a fixed float value.
 * The start button retargets the same Intent to ConstitutionMeasureActivity2, and sub_question
 * travels with both.
 */
package com.pelbetia.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import zjtr.client.android.R;

/*
* 体质自测界面
*/
public class ConstitutionSelfActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private LinearLayout health_rl_pinghe;//平和
	private LinearLayout health_rl_yangxu;//阳虚
	private LinearLayout health_rl_yinxu;//阴虚
	private LinearLayout health_rl_qixu;//气虚
	private LinearLayout health_rl_tanshi;//痰湿
	private LinearLayout health_rl_shire;//湿热
	private LinearLayout health_rl_xueyu;//血瘀
	private LinearLayout health_rl_tebing;//特禀
	private LinearLayout health_rl_qiyu;//气郁
	private ImageView health_img;
	private TextView tv_ceshi;//开始测试
	/**
	 * Read once in onCreate and forwarded unchanged in every launch from onClick; it is null if
	 * the launching Intent did not carry it.
	 */
	private String sub_question;
	private String fromWhere;//判断是从哪个页面进入的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置竖屏显示  
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// The portrait request above runs before super.onCreate and before setContentView is
		// called.
		super.onCreate(savedInstanceState);
		sub_question = getIntent().getStringExtra("sub_question");
		fromWhere = getIntent().getStringExtra("fromWhere");
		setContentView(R.layout.activity_health);
		ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
		if (activityCount >= 3 || activityCount == -1) {
			iv_home.setVisibility(View.VISIBLE);
		}
		iv_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.backMainActivity();
			}
			
		});
		
		initView();
		
		
	}
	
	
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onPageStart(ConstitutionSelfActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
		
		// This runs in onResume rather than onCreate, so the icon replays its zoom each time the
		// screen returns to the front, including after coming back from a launched detail or test
		// screen.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setDuration(1000);
		// Scales both axes from 0 to 1 around the view's centre; the 1000 ms duration set on the
		// parent AnimationSet applies to this child.
		ScaleAnimation zoom = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationSet.addAnimation(zoom);
		health_img.startAnimation(animationSet);
	};
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(ConstitutionSelfActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	};
	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("体质自测");
		tv_title.setVisibility(View.VISIBLE);
		
		health_img = (ImageView) findViewById(R.id.health_img);
		
		tv_ceshi = (TextView) findViewById(R.id.tv_ceshi);
		tv_ceshi.setOnClickListener(this);
		
		health_rl_pinghe = (LinearLayout) findViewById(R.id.health_rl_pinghe);
		health_rl_yangxu = (LinearLayout) findViewById(R.id.health_rl_yangxu);
		health_rl_yinxu = (LinearLayout) findViewById(R.id.health_rl_yinxu);
		health_rl_qixu= (LinearLayout) findViewById(R.id.health_rl_qixu);
		health_rl_tanshi = (LinearLayout) findViewById(R.id.health_rl_tanshi);
		health_rl_shire= (LinearLayout) findViewById(R.id.health_rl_shire);
		health_rl_xueyu= (LinearLayout) findViewById(R.id.health_rl_xueyu);
		health_rl_tebing= (LinearLayout) findViewById(R.id.health_rl_tebing);
		health_rl_qiyu= (LinearLayout) findViewById(R.id.health_rl_qiyu);
		
		// All nine rows share this activity as their listener, so onClick tells them apart only by
		// view id.
		health_rl_pinghe.setOnClickListener(this);
		health_rl_yangxu.setOnClickListener(this);
		health_rl_yinxu.setOnClickListener(this);
		health_rl_qixu.setOnClickListener(this);
		health_rl_tanshi.setOnClickListener(this);
		health_rl_shire.setOnClickListener(this);
		health_rl_xueyu.setOnClickListener(this);
		health_rl_tebing.setOnClickListener(this);
		health_rl_qiyu.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// One Intent is built up front for every click. The category cases only add extras, so its
		// target stays ConstitutionDetailActivity.
		Intent intent = new Intent(getApplicationContext(), ConstitutionDetailActivity.class);
		intent.putExtra("sub_question", sub_question);
		switch (v.getId()) {
		case R.id.health_rl_yangxu://阳虚
			// Category cases put flag as a String ("1" to "9") together with a float "value", so
			// the detail screen must read flag with getStringExtra and value with getFloatExtra.
			intent.putExtra("flag", "1");
			intent.putExtra("value", 7.9f);
			startActivity(intent);
			break;
		case R.id.health_rl_yinxu://阴虚
			intent.putExtra("flag", "2");
			intent.putExtra("value", 8.89f);
			startActivity(intent);
			break;
		case R.id.health_rl_qixu://气虚
			intent.putExtra("flag", "3");
			intent.putExtra("value", 12.71f);
			startActivity(intent);
			break;
		case R.id.health_rl_tanshi://痰湿
			intent.putExtra("flag", "4");
			intent.putExtra("value", 6.28f);
			startActivity(intent);
			break;
		case R.id.health_rl_shire://湿热
			intent.putExtra("flag", "5");
			intent.putExtra("value", 9.88f);
			startActivity(intent);
			break;
		case R.id.health_rl_xueyu://血瘀
			intent.putExtra("flag", "6");
			intent.putExtra("value", 7.95f);
			startActivity(intent);
			break;
		case R.id.health_rl_tebing://特秉
			intent.putExtra("flag", "7");
			intent.putExtra("value", 4.91f);
			startActivity(intent);
			break;
		case R.id.health_rl_qiyu://气郁
			intent.putExtra("flag", "8");
			intent.putExtra("value", 8.73f);
			startActivity(intent);
			break;
		case R.id.health_rl_pinghe://平和
			intent.putExtra("flag", "9");
			intent.putExtra("value", 32.75f);
			startActivity(intent);
			break;
		case R.id.tv_ceshi:
			// Here flag is an int 0, unlike the String flags above. setClass swaps the target to
			// ConstitutionMeasureActivity2 and keeps the sub_question extra already added.
			intent.putExtra("flag", 0);
			intent.setClass(this,ConstitutionMeasureActivity2.class);
			startActivity(intent);
			break;
		case R.id.iv_back:
			// Back just finishes this screen, and the Intent built above is not started.
			finish();
			break;
		default:
			break;
		}

	}

}
