package com.jh.net.bean;

import java.util.List;

/**
 * 域名查询请求
 */
public class LoaddingCDTO {
	private String UserId;
	private String AppId;
	private List<DomainInfoCDTO> DomainInfo;
	private int BizCode;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setDomainInfo(List<DomainInfoCDTO> domainInfo) {
		DomainInfo = domainInfo;
	}

	public void setBizCode(int bizCode) {
		BizCode = bizCode;
	}
}
