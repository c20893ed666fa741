package com.pelbetia.info;

import java.io.Serializable;

/** 订单 */
public class OrderListInfo implements Serializable {
	public String _id, category, sub_category, paystatus, status, amount, gid, did, description, subject, rcode;
	public long createtime, updatetime;
	public int qrtimes;
	public AskDoctorExpertInfo doctorInfo;
}
