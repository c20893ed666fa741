package com.pelbetia.info;

import java.io.Serializable;

/** 问答 */
public class AskDoctorMessageInfo implements Serializable {
	public String content;
}
