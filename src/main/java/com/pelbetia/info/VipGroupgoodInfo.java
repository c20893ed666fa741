package com.pelbetia.info;

import java.io.Serializable;

/** 会员特惠/折扣商品 */
public class VipGroupgoodInfo implements Serializable {
	public String title, sketch, image, desc, tag, flag;
	public int price, priceshow;
	public long updatetime;
	public Product product;
	public Group group;

	public static class Product implements Serializable {
		public String _id, gid;
		public int amount;
	}

	/** discount：折扣百分数，如 85 */
	public static class Group implements Serializable {
		public String orgnization, city;
		public int discount;
	}
}
