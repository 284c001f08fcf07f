package com.jh.net.bean;

/**
 * 服务端给出的业务编码可用域名
 */
public class ResultDTO {
	private int BizCode;
	private String Domain;

	public int getBizCode() {
		return BizCode;
	}

	public String getDomain() {
		return Domain;
	}
}
