package com.pelbetia.info;

import java.io.Serializable;

/** 机构（艾灸机构带 moxgood） */
public class GroupExpertInfo implements Serializable {
	public String uuid, orgnization, city;
	public long updatetime;
	public Moxgood moxgood;

	public static class Moxgood implements Serializable {
		public String title, sketch, desc;
		public float price;
	}
}
