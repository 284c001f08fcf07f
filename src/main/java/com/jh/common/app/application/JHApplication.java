/*
 * Application subclass whose onCreate initializes the address configuration and the update address
 * from the application, then registers the update receiver. UpdateFlag and UpdateResponse are
 * static slots shared across the process.
 */
package com.jh.common.app.application;

import android.app.Application;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.update.UpdateReceiver;

/**
 * 应用基类：读取服务地址配置并注册更新广播
 */
public class JHApplication extends Application {
	public static int UpdateFlag = 0;
	public static UpdateReponse UpdateResponse;

	@Override
	public void onCreate() {
		super.onCreate();
		AddressConfig.getInstance().init(this);
		ApprovalAddress.getInstance().init(this);
		new UpdateReceiver().registerReceiver(this);
	}
}
