package com.pelbetia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbetia.info.AskDoctorMessageInfo;

import java.util.List;

/**
 * 首页问答滚动条：每页一条问题
 */
public class SlideQuestionAdapter extends PagerAdapter {
	private List<AskDoctorMessageInfo> list;
	private Activity activity;

	public SlideQuestionAdapter(List<AskDoctorMessageInfo> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView tv = new TextView(activity);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText(list.get(position).content);
		container.addView(tv);
		return tv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
