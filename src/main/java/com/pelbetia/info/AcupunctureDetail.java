package com.pelbetia.info;

import java.io.Serializable;

/** 艾灸服务 */
public class AcupunctureDetail implements Serializable {
	public String title, sketch, image;
}
