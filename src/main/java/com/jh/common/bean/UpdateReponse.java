/*
 * Serializable, so it can be stored in JHApplication.UpdateResponse or passed in a Bundle. The
 * fields are only read after GsonUtil.parseMessage fills them in AboutService.
 */
package com.jh.common.bean;

import java.io.Serializable;

/**
 * 检查更新结果；IsValidApp 0 不可用，1 可更新，2 强制更新
 */
public class UpdateReponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean IsSuccess;
	private String NewVersion;
	private int IsValidApp;
	private float PackageSize;
	private String DownLoadUrl;
	private String Description;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getNewVersion() {
		return NewVersion;
	}

	public int getIsValidApp() {
		return IsValidApp;
	}

	public float getPackageSize() {
		return PackageSize;
	}

	public String getDownLoadUrl() {
		return DownLoadUrl;
	}

	public String getDescription() {
		return Description;
	}
}
