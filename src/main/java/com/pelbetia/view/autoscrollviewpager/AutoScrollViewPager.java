/*
 * A ViewPager that turns pages on a Handler timer. startAutoScroll queues mScroll, which moves one
 * page and queues itself again every mInterval ms. It stops when it reaches an end with cycling
 * off. Detaching from the window removes the pending callback.
 */
package com.pelbetia.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 每隔 interval 毫秒自动翻页的 ViewPager
 */
public class AutoScrollViewPager extends ViewPager {
	private final Handler mHandler = new Handler();
	private long mInterval = 1500;
	private int mDirection = 1;
	private boolean mCycle;

	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			// Direction 0 steps back; any other value steps forward.
			int next = getCurrentItem() + (mDirection == 0 ? -1 : 1);
			if (next < 0 || next >= count) {
				if (!mCycle) {
					return;
				}
				// At an end with cycling on, stepping back from page 0 jumps to the last page and
				// stepping past the last page wraps to 0. For example, with count 3 and current
				// page 2, forward gives 3, which becomes 0. Without cycling the runnable returns
				// before rescheduling, so scrolling stays stopped until startAutoScroll runs
				// again.
				next = next < 0 ? count - 1 : 0;
			}
			setCurrentItem(next, true);
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// The new interval applies from the next reschedule on.
		mInterval = interval;
	}

	/** 0 向前翻，1 向后翻 */
	public void setDirection(int direction) {
		mDirection = direction;
	}

	/** 翻到头后是否从另一头重新开始 */
	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from queuing two runnables, which would turn pages
		// twice as often.
		mHandler.removeCallbacks(mScroll);
		mHandler.postDelayed(mScroll, mInterval);
	}

	/** 手指滑到边界时的处理方式：本控件不区分 */
	public void setSlideBorderMode(int mode) {
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScroll);
		super.onDetachedFromWindow();
	}
}
