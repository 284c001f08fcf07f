/*
 * Stores the last server validity check as one boolean in the "appValid" preferences.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务端对本应用可用性的最近一次校验结果
 */
public class AppValidSetting {
	private static final String VALID = "isValid";
	private SharedPreferences prefs;

	public AppValidSetting(Context context) {
		prefs = context.getSharedPreferences("appValid", Context.MODE_PRIVATE);
	}

	/**
	 * Tells an app that was never checked apart from one found invalid, since isValid returns
	 * false for both.
	 */
	public boolean hasValid() {
		return prefs.contains(VALID);
	}

	public boolean isValid() {
		return prefs.getBoolean(VALID, false);
	}

	public void setValid(boolean valid) {
		// commit writes synchronously, so the value is stored when this returns.
		prefs.edit().putBoolean(VALID, valid).commit();
	}
}
