/*
 * Formats an epoch-millisecond string as a date or a date-time in the default time zone. Both
 * public methods go through format.
 */
package com.pelbetia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/** 毫秒转 yyyy-MM-dd */
	public static String millisToDate(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** 毫秒转 yyyy-MM-dd HH:mm */
	public static String millisToDateTime(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	private static String format(String millis, String pattern) {
		// A string that is not a number makes Long.parseLong throw NumberFormatException.
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
	}
}
