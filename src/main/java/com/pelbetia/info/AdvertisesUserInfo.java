package com.pelbetia.info;

import java.io.Serializable;

/** 首页广告 */
public class AdvertisesUserInfo implements Serializable {
	public String _id, title, image;
}
