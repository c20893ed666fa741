package com.pelbetia.info;

import java.io.Serializable;

/** 服务卡 */
public class ServiceCardInfo implements Serializable {
	public String _id, pid, card_no;
}
