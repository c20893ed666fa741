/*
 * Builds a themed prompt dialog from the text and listeners captured by the constructors. The
 * layout is not touched until onCreate, which sizes the panel to the screen and fills the title,
 * messages and buttons. Both buttons share one touch listener that only recolors their text.
 */
package com.pelbetia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * Alert dialog titled "提示". OK runs okListener. Cancel is shown only when cancelListener is
 * non-null, and the second message line only when message2 is non-empty.
 */
public class CurstomAlertDiaLog extends Dialog {

	private View.OnClickListener okListener, cancelListener;
	private String message, message2;
	private Context context;
	private LinearLayout lly_view;
	private int screenWidth;

	/**
	 * Leaves message, message2 and both listeners null, so the message view gets null text, OK has
	 * no click listener and Cancel is hidden.
	 */
	public CurstomAlertDiaLog(Context context) {
		super(context);
		this.context = context;
	}

	public CurstomAlertDiaLog(Context context, int theme, String mMessage,
			View.OnClickListener mOkListener, View.OnClickListener mCancelListener) {
		super(context, theme);
		this.context = context;
		this.message = mMessage;
		this.okListener = mOkListener;
		this.cancelListener = mCancelListener;
	}

	public CurstomAlertDiaLog(Context context, int theme, String mMessage,
			String mMessage2, View.OnClickListener mOkListener, View.OnClickListener mCancelListener) {
		super(context, theme);
		this.context = context;
		this.message = mMessage;
		this.message2 = mMessage2;
		this.okListener = mOkListener;
		this.cancelListener = mCancelListener;
	}

	public CurstomAlertDiaLog(Context context, int theme, String mMessage,
			View.OnClickListener mOkListener) {
		super(context, theme);
		this.context = context;
		this.message = mMessage;
		this.okListener = mOkListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_alert_dialog);
		lly_view = (LinearLayout) findViewById(R.id.lly_view);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The panel is the screen width less 50 pixels, e.g. 1030 px on a 1080 px wide screen.
		screenWidth = dm.widthPixels;

		ViewGroup.LayoutParams lps = lly_view.getLayoutParams();
		lps.width = screenWidth - 50;
		lly_view.setLayoutParams(lps);
		// Tapping outside the panel closes the dialog without running either listener.
		setCanceledOnTouchOutside(true);

		TextView alert_message = (TextView) findViewById(R.id.alert_message);
		TextView alert_message2 = (TextView) findViewById(R.id.alert_message2);
		TextView alert_title = (TextView) findViewById(R.id.alert_title);
		alert_title.setText("提示");
		
		if (!TextUtils.isEmpty(message2)) {
			alert_message2.setVisibility(View.VISIBLE);
			alert_message2.setText(message2);
		}
		
		alert_message.setText(message);
		
		TextView alert_ok = (TextView) findViewById(R.id.alert_ok);
		alert_ok.setText("确定");
		alert_ok.setOnClickListener(okListener);
		
		TextView alert_back = (TextView) findViewById(R.id.alert_back);
		alert_back.setText("取消");
		if (cancelListener == null) {
			alert_back.setVisibility(View.GONE);
		}
		// When cancelListener is null this sets a null listener on a button that is already GONE.
		alert_back.setOnClickListener(cancelListener);

		alert_ok.setOnTouchListener(ot_textColor);
		alert_back.setOnTouchListener(ot_textColor);
	}

	/**
	 * 按钮按下时文字变色的OnTouch事件
	 */
	private View.OnTouchListener ot_textColor = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Text turns red on press and back to dark grey on release or cancel. Returning false
			// leaves the event unconsumed, so the click listeners set in onCreate still fire.
			TextView v = (TextView) view;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setTextColor(Color.parseColor("#ff0000"));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setTextColor(Color.parseColor("#333333"));
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setTextColor(Color.parseColor("#333333"));
			}
			return false;
		}
	}; 
}
