package com.pelbetia.info;

import java.io.Serializable;

/** 服务包 */
public class DoctorPackageInfo implements Serializable {
	public String _id, name, image;
}
