/*
 * Server reply holding the app id, owner id and owner type; only owner id and type can be read.
 */
package com.jh.common.org;

/**
 * 应用所有者：OwnerType 0 个人，1 机构
 */
public class AppIdOwnerIdTypeDTO {
	private String AppId;
	private String OwnerId;
	private int OwnerType;

	public String getOwnerId() {
		return OwnerId;
	}

	public int getOwnerType() {
		return OwnerType;
	}
}
