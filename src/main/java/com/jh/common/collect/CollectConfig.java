/*
 * INSTANCE_ID is a GUID made once when the class loads, so it stays the same for the whole
 * process. The enabled flag is read from the collect preferences on every call.
 */
package com.jh.common.collect;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.util.GUID;

/**
 * 采集设置：是否允许采集用户数据（"collect" 设置的 enabled，默认允许），本次运行的会话标识
 */
public class CollectConfig {
	private static final String INSTANCE_ID = GUID.getGUID();

	public static boolean isUserDataCollectionEnabled() {
		return AppSystem.getInstance().getContext().getSharedPreferences("collect", Context.MODE_PRIVATE)
				.getBoolean("enabled", true);
	}

	public static String getInstanceId() {
		return INSTANCE_ID;
	}
}
