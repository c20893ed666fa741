package com.pelbetia.info;

import java.io.Serializable;

/** 服务器错误 */
public class ErrorInfo implements Serializable {
	public String code = "", message;
}
