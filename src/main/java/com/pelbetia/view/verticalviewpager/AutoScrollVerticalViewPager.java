/*
 * Adds nothing to AutoScrollViewPager: pages still turn sideways, under the same timer, direction
 * and cycling settings.
 */
package com.pelbetia.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbetia.view.autoscrollviewpager.AutoScrollViewPager;

/**
 * 问答滚动条：同 AutoScrollViewPager 自动翻页（横向），每页一条问题
 */
public class AutoScrollVerticalViewPager extends AutoScrollViewPager {

	public AutoScrollVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
