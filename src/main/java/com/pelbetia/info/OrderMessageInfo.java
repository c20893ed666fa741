package com.pelbetia.info;

import java.io.Serializable;

/** 订单的咨询 */
public class OrderMessageInfo implements Serializable {
	public String msgid;
}
