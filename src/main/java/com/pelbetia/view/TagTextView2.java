/*
 * A plain TextView subclass with only the XML constructor; it adds no behaviour.
 */
package com.pelbetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 医生头像上的标签文字（如“明星医生”）
 */
public class TagTextView2 extends TextView {

	public TagTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
