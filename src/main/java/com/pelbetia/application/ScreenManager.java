package com.pelbetia.application;

import android.app.Activity;

import com.pelbetia.activity.SlideMenuActivity;

import java.util.Stack;

/**
 * 界面栈
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束界面并移出栈 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 结束主界面之上的所有界面 */
	public void backMainActivity() {
		Activity activity = currentActivity();
		while (activity != null && !(activity instanceof SlideMenuActivity)) {
			popActivity(activity);
			activity = currentActivity();
		}
	}

	public int size() {
		return activityStack.size();
	}
}
