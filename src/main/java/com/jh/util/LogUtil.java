package com.jh.util;

import android.util.Log;

public class LogUtil {

	public static void println(String msg) {
		Log.i("JH", String.valueOf(msg));
	}
}
