/*
 * Runs GetOwnerAndOrgInfo in the background and saves its raw organisation string in the
 * activity's private preferences. It then reports the parsed result to IGetOrgInfo: success with
 * data, noContent when nothing was parsed, and fail on error.
 */
package com.jh.common.org;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

/**
 * 获取机构信息，把原始 JSON 缓存在页面的 "ORGINFO" 中
 */
public class GetOwnerTask extends BaseTask {
	private Context context;
	private IGetOrgInfo callBack;
	private GetOwnerAndOrgInfo info = new GetOwnerAndOrgInfo();

	public GetOwnerTask(Context context, IGetOrgInfo callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		info.execute();
		// context must be an Activity, because getPreferences belongs to Activity; an empty string
		// leaves the earlier cached value in place.
		if (!TextUtils.isEmpty(info.getOrgString())) {
			((Activity) context).getPreferences(Context.MODE_PRIVATE).edit().putString("ORGINFO", info.getOrgString()).commit();
		}
	}

	@Override
	public void success() {
		if (info.getOrgInfo() == null) {
			callBack.noContent();
		} else {
			callBack.success(info.getOrgInfo());
		}
	}

	@Override
	public void fail(String errorMessage) {
		callBack.fail();
	}
}
