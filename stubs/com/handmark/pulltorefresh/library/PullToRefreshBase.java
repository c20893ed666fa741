// 下拉刷新控件库（handmark pulltorefresh）的替身：只有本应用调用的成员。
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
	public enum Mode {
		BOTH, DISABLED
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mRefreshListener;
	private OnLastItemVisibleListener mLastItemListener;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		mRefreshableView = refreshableView;
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mRefreshListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}

	/** 开始下拉刷新 */
	public void onRefreshingStart() {
		mRefreshing = true;
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	/** 滑到最后一行：通知监听，模式允许时上拉加载（刷新结束前只一次） */
	protected void onLastItemReached() {
		if (mLastItemListener != null) {
			mLastItemListener.onLastItemVisible();
		}
		// When the mode is BOTH, reaching the last row starts a pull-up on its own here; the
		// library only calls OnLastItemVisibleListener and pulls up on a drag.
		if (mMode == Mode.BOTH && !mRefreshing && mRefreshListener != null) {
			mRefreshing = true;
			mRefreshListener.onPullUpToRefresh(this);
		}
	}
}
