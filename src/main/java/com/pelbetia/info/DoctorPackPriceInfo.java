package com.pelbetia.info;

import java.io.Serializable;

/** 服务包价格（分） */
public class DoctorPackPriceInfo implements Serializable {
	public String pkid, unit;
	public int price;
}
