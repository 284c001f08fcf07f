package com.jh.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	/**
	 * 当前网络类型：wifi、mobile 或 none
	 */
	public static String getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
