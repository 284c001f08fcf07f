/*
 * Serializable, read-only holder for a pushed app update: package code and name, version code and
 * name as strings, download url and message text. Fields have no setters and keep capitalised
 * names.
 */
package com.jh.common.messagecenter;

import java.io.Serializable;

/**
 * 推送的应用更新消息
 */
public class UpdateMessage implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String PackageCode;
	private String PackageName;
	private String VersionCode;
	private String VersionName;
	private String Url;
	private String Message;

	public String getPackageCode() {
		return PackageCode;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getVersionCode() {
		return VersionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public String getUrl() {
		return Url;
	}

	public String getMessage() {
		return Message;
	}
}
