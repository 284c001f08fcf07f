package com.jh.component;

import android.app.Application;

/**
 * 组件在应用启动时的初始化
 */
public interface AppInit {
	void initApp(Application application, String jsonString);
}
