/*
 * Draws a ring: a light gray full circle, with an arc in the progress color drawn over it. Both
 * setters trigger a redraw.
 */
package com.pelbetia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度 0..100
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgressColor = Color.GREEN;
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is 8 dp, converted to pixels by the screen density.
		mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
	}

	public void setCricleProgressColor(int color) {
		mProgressColor = color;
		// postInvalidate lets these setters be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The oval is inset by half the stroke so the stroke is not clipped. It uses the shorter
		// side so the ring stays round, anchored at the top-left.
		float half = mPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		RectF oval = new RectF(half, half, size - half, size - half);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(mProgressColor);
		// The arc starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 360 * 25
		// / 100 = 90 degrees, a quarter ring.
		canvas.drawArc(oval, -90, 360 * mProgress / 100f, false, mPaint);
	}
}
