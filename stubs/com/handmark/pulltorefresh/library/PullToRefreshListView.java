// 下拉刷新控件库（handmark pulltorefresh）的替身：带一行表头的 ListView，点击位置因此要减 1。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private boolean mAtEnd;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
		TextView header = new TextView(context);
		header.setPadding(0, 4, 0, 4);
		getRefreshableView().addHeaderView(header);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// 表头之外至少一行，且最后一行刚进入屏幕
				boolean atEnd = total > 1 && first + visible >= total;
				if (atEnd && !mAtEnd) {
					onLastItemReached();
				}
				mAtEnd = atEnd;
			}
		});
	}
}
