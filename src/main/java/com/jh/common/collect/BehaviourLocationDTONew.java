/*
 * Write-only record of one location sample together with session, user, app and install details.
 * The setters fill capitalized fields that GsonUtil.format turns into the JSON stored by
 * DBCollectOperation.saveLocationInfo. Range and Velocity are floats and stay 0 when not set,
 * while the string fields stay null.
 */
package com.jh.common.collect;

/**
 * 一次位置采集记录
 */
public class BehaviourLocationDTONew {
	/**
	 * Coordinates are held as text, in whatever format the caller passes.
	 */
	private String Latitude;
	private String Longitude;
	private String LocalTime;
	private String Provider;
	private float Range;
	private String SessionId;
	private String UserId;
	private float Velocity;
	private String AppId;
	private String AccountId;
	private String InstallSource;
	private String AppVersion;
	private String LocationInfoDescription;

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setLocalTime(String localTime) {
		LocalTime = localTime;
	}

	public void setProvider(String provider) {
		Provider = provider;
	}

	public void setRange(float range) {
		Range = range;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setVelocity(float velocity) {
		Velocity = velocity;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public void setInstallSource(String installSource) {
		InstallSource = installSource;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public void setLocationInfoDescription(String locationInfoDescription) {
		LocationInfoDescription = locationInfoDescription;
	}
}
