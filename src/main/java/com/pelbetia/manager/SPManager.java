package com.pelbetia.manager;

/**
 * 共用的偏好设置文件名
 */
public class SPManager {
	public static final String sp_name = "zjtr_client";
}
