package com.pelbetia.info;

import java.io.Serializable;

/** 体质测试记录 */
public class PhysicalChangesInfo implements Serializable {
	public String tizhi;
}
