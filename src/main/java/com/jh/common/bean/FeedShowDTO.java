/*
 * The capitalized field names match the JSON keys that GsonUtil fills by field name.
 */
package com.jh.common.bean;

/**
 * 反馈记录：ParentId 为空的是问题，否则是回复
 */
public class FeedShowDTO {
	private String ParentId;
	private String Content;
	private String Time;

	public String getParentId() {
		return ParentId;
	}

	public String getContent() {
		return Content;
	}

	public String getTime() {
		return Time;
	}
}
