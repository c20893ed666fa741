package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 医生（机构的 orgnization/area/city 也用它） */
public class AskDoctorExpertInfo implements Serializable {
	public String uuid, name, orgnization, title, area, city, groupid, categary, mark, skill, brief, visit;
	/** isOnline："1" 在线（本地标记） */
	public String price, vip, rate, rated, isOnline;
	public int bought, yuyueprice;
	public boolean tuijian;
	public long updatetime;
	public List<String> subject;
	public List<Group> grouplist;

	public static class Group implements Serializable {
		public String gid, orgnization;
	}
}
