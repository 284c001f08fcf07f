/*
 * Write-only request body: the setters fill capitalized fields that GsonUtil.format serializes by
 * name into the updateReq object that AboutService sends. Fields that are never set stay null.
 */
package com.jh.common.bean;

/**
 * 检查更新请求
 */
public class UpdateReq {
	private String AppId;
	private String HostType;
	private String CurrentVersion;
	private String SystemVersion;
	private String NetworkType;
	private String PhoneModel;
	private String UserId;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setHostType(String hostType) {
		HostType = hostType;
	}

	public void setCurrentVersion(String currentVersion) {
		CurrentVersion = currentVersion;
	}

	public void setSystemVersion(String systemVersion) {
		SystemVersion = systemVersion;
	}

	public void setNetworkType(String networkType) {
		NetworkType = networkType;
	}

	public void setPhoneModel(String phoneModel) {
		PhoneModel = phoneModel;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
