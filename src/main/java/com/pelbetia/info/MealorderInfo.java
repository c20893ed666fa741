package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 会员套餐订单 */
public class MealorderInfo implements Serializable {
	public String _id, rcode, ctype, name, gname, addr, phone;
	public List<Items> items;

	public static class Items implements Serializable {
		public String desc;
		public int num;
	}
}
