package com.pelbetia.info;

import java.io.Serializable;

/** 用户资料 */
public class UserInfo implements Serializable {
	public String uuid, name, phone, sex, age, photo, vip, vip_title;
	public long updatetime;
}
