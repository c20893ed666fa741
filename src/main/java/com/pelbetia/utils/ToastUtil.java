/*
 * Shows a toast whose duration is either Android's long or short length.
 */
package com.pelbetia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** isLong为true时显示较长时间 */
	public static void show(Context context, String text, boolean isLong) {
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
