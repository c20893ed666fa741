// 侧滑菜单库（jeremyfeinstein SlidingMenu）的替身：内容层之上盖一层菜单，showMenu 显示，showContent 隐藏。
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout mContent, mMenu;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mContent.setId(generateViewId());
		addView(mContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mMenu = new FrameLayout(context);
		mMenu.setId(generateViewId());
		mMenu.setBackgroundColor(Color.WHITE);
		mMenu.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = (int) (60 * getResources().getDisplayMetrics().density);
		addView(mMenu, lp);
	}

	/** 菜单 Fragment 的容器 id */
	public int getMenuId() {
		return mMenu.getId();
	}

	/** 内容 Fragment 的容器 id */
	public int getContentId() {
		return mContent.getId();
	}

	public void showMenu() {
		// Shows the menu at once, whereas the library's showMenu slides it in with an animation.
		mMenu.setVisibility(VISIBLE);
	}

	public void showContent() {
		mMenu.setVisibility(GONE);
	}
}
