package com.jh.net.bean;

/**
 * 客户端已知的一个域名及其最近的响应码
 */
public class DomainInfoCDTO {
	private String Domain;
	private int ResponseCode;

	public void setDomain(String domain) {
		Domain = domain;
	}

	public void setResponseCode(int responseCode) {
		ResponseCode = responseCode;
	}
}
