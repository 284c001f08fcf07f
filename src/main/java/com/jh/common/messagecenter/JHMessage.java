/*
 * One push message with id, type, app id and content; type and app id can be set but not read
 * here.
 */
package com.jh.common.messagecenter;

/**
 * 一条推送消息
 */
public class JHMessage {
	private String id;
	private String type;
	private String appId;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
