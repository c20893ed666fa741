package com.pelbetia.info;

import java.io.Serializable;

/** 诊所商品 */
public class GroupGoodInfo implements Serializable {
	public String title, sketch, image;
}
