package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 会员卡套餐 */
public class VipCardmealsInfo implements Serializable {
	public String name, gid, gname, addr;
	public long updatetime;
	public List<MealorderInfo.Items> items;
	public VipGroupgoodInfo.Product product;
	/** 本地选中状态 */
	public boolean selected;
}
