package com.pelbetia.info;

import java.io.Serializable;

/** 预约号源 */
public class DoctorYuYueInfo implements Serializable {
	public String _id, date, time;
	public int price, number, yuyuenumber;
}
