package com.pelbetia.info;

import java.io.Serializable;

/** 商品评价 */
public class ProductReview implements Serializable {
	public String username, review;
	public long createtime;
}
