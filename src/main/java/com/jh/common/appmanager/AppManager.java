/*
 * Singleton that either records the app as invalid in AppValidSetting and kills its own process,
 * or records it valid again. Both read the context from AppSystem.
 */
package com.jh.common.appmanager;

import android.content.Context;
import android.os.Process;

import com.jh.common.app.application.AppSystem;
import com.jh.common.update.AppValidSetting;

/**
 * 应用可用性：服务端判定不可用时记录并退出应用
 */
public class AppManager {
	private static AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getInstance() {
		return instance;
	}

	public void invalid() {
		Context context = AppSystem.getInstance().getContext();
		new AppValidSetting(context).setValid(false);
		exitApp(context);
	}

	public void revalid() {
		new AppValidSetting(AppSystem.getInstance().getContext()).setValid(true);
	}

	/**
	 * Kills the current process outright, so nothing after this call runs and no lifecycle
	 * callbacks follow.
	 */
	public static void exitApp(Context context) {
		Process.killProcess(Process.myPid());
	}
}
