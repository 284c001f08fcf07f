/*
 * Checks installed package versions; getInstance builds a new instance on every call, holding only
 * the application context.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的版本查询
 */
public class PacketManagerImp {
	private Context context;

	private PacketManagerImp(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PacketManagerImp getInstance(Context context) {
		return new PacketManagerImp(context);
	}

	/**
	 * 已安装的版本号不低于 versionCode 时为最新；未安装的不是最新
	 */
	@SuppressWarnings("deprecation")
	public boolean isNewest(String packageName, int versionCode) {
		try {
			// Installed version 5 checked against 5 gives true and against 6 gives false; the
			// deprecated int versionCode is compared.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
