/*
 * Turns a string of discount digits into Chinese numerals, one numeral for each digit.
 */
package com.pelbetia.utils;

public class NumberToChinese {

	/**
	 * 折扣数字转中文：85为八五，80为八
	 */
	public static String getDiscount(String discount) {
		// One trailing zero is dropped unless it is the only digit, so "0" stays 零 and "100"
		// becomes 一零.
		if (discount.length() > 1 && discount.endsWith("0")) {
			discount = discount.substring(0, discount.length() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (char c : discount.toCharArray()) {
			sb.append("零一二三四五六七八九".charAt(c - '0'));
		}
		return sb.toString();
	}
}
