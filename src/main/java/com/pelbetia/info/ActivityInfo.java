package com.pelbetia.info;

import java.io.Serializable;

/** 会员活动 */
public class ActivityInfo implements Serializable {
	public String image, title;
}
