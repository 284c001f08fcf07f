/*
 * Server success flag and message, filled from JSON by field name.
 */
package com.jh.common.bean;

/**
 * 服务端通用返回
 */
public class ReturnInfoExt {
	private boolean IsSuccess;
	private String Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getMessage() {
		return Message;
	}
}
