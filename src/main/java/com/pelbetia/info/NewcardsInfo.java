package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 会员卡 */
public class NewcardsInfo implements Serializable {
	public String _id, type, name;
	public int price;
	public List<Items> items;

	public static class Items implements Serializable {
		public String value;
	}
}
