package com.pelbetia.info;

import java.io.Serializable;

/** 商城商品 */
public class ShopProductsInfo implements Serializable {
	public String _id, subject, description;
	public int amount;
	public long updatetime;
	public Sgood sgood;
	public Seller seller;

	public static class Sgood implements Serializable {
		public String name, sketch, image;
		/** JSON 数组字符串：[{"img":..,"p":..}] */
		public String desc;
		public float price, mprice;
		public int freight, stock, sold;
	}

	public static class Seller implements Serializable {
		public String name;
	}
}
