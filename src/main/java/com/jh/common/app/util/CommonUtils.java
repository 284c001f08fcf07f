/*
 * Copies the display width and height in pixels from the resources' DisplayMetrics into a small
 * holder object.
 */
package com.jh.common.app.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonUtils {

	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = metrics.widthPixels;
		screen.heightPixels = metrics.heightPixels;
		return screen;
	}
}
