/*
 * Booking dialog with a spinner of dates and text views for the amount and the number. The dialog
 * only holds views and a stored position. What a date choice or a click does is up to the two
 * listeners the caller passes in, and those can write values back through the setters.
 */
package com.pelbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import zjtr.client.android.R;

/**
 * 预约对话框：选择预约时间，显示费用和号数
 */
public class SubscribeDialog extends Dialog {
	private Spinner mSpinner;
	private TextView tv_amount, tv_number;
	private int mPosition;

	public SubscribeDialog(Context context, View.OnClickListener listener,
			OnItemSelectedListener itemSelectedListener, String[] dates) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_subscribe);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_number = (TextView) findViewById(R.id.tv_number);
		mSpinner = (Spinner) findViewById(R.id.spinner);
		mSpinner.setAdapter(new ArrayAdapter<String>(context,
				R.layout.dialog_subscribe_item, R.id.tv_content, dates));
		mSpinner.setOnItemSelectedListener(itemSelectedListener);
		// One click listener serves the triangle, confirm and cancel views, so it has to tell them
		// apart by view id.
		findViewById(R.id.triangle).setOnClickListener(listener);
		findViewById(R.id.confirm).setOnClickListener(listener);
		findViewById(R.id.cancel).setOnClickListener(listener);
	}

	/** 打开时间下拉列表 */
	public void performClickSpinner() {
		// performClick on a Spinner opens its drop-down list.
		mSpinner.performClick();
	}

	public void setAmount(String amount) {
		tv_amount.setText(amount);
	}

	public void setNumber(String number) {
		tv_number.setText(number);
	}

	/**
	 * mPosition holds only what the caller stores here; nothing keeps it in step with the
	 * spinner's selection.
	 */
	public void setPosition(int position) {
		mPosition = position;
	}

	public int getPosition() {
		return mPosition;
	}
}
