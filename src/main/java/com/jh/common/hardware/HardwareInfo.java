/*
 * Reads the screen size once at construction, so later size changes such as rotation are not
 * reflected in the getters.
 */
package com.jh.common.hardware;

import android.content.Context;

import com.jh.common.app.util.CommonUtils;

public class HardwareInfo {
	private CommonUtils.Screen screen;

	public HardwareInfo(Context context) {
		screen = CommonUtils.getScreenPix(context);
	}

	public int getScreenWidth() {
		return screen.widthPixels;
	}

	public int getScreenHeight() {
		return screen.heightPixels;
	}
}
