package com.jh.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;

/**
 * STAND-IN for the login component, which is not part of this project. It signs nobody in: the
 * signed-in user is the one the login broadcasts last reported (see LoginBroadCastHandler), kept in
 * the "login" preferences. reLogin, which the real component answers with its login screen, only
 * ends the current sign-in.
 */
public class ILoginService {
	private static ILoginService instance = new ILoginService();

	public static ILoginService getIntance() {
		return instance;
	}

	public static String getAddress() {
		return AddressConfig.getInstance().getCBCAddress().replaceAll("/+$", "");
	}

	public static String getPackageAddress1() {
		return "Jinher.AMP.CBC.SV.UserSV.svc";
	}

	private SharedPreferences prefs() {
		return AppSystem.getInstance().getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	void login(String userId, String account) {
		prefs().edit().putString("userId", userId).putString("lastUserId", userId).putString("account", account)
				.commit();
	}

	void logout() {
		prefs().edit().remove("userId").remove("account").commit();
	}

	public String getLastUserId() {
		return prefs().getString("lastUserId", null);
	}

	public String getLoginUserId() {
		return prefs().getString("userId", null);
	}

	public String getAccount() {
		return prefs().getString("account", null);
	}

	public void reLogin(Context context) {
		logout();
	}

	/**
	 * 崩溃信息：用户、应用与异常文本
	 */
	public String getErrorDto(String error) {
		JsonObject dto = new JsonObject();
		dto.addProperty("UserId", getLastUserId());
		dto.addProperty("AppId", AppSystem.getInstance().getAppId());
		dto.addProperty("Time", System.currentTimeMillis());
		dto.addProperty("Error", error);
		return dto.toString();
	}
}
