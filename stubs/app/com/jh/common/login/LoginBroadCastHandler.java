package com.jh.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * STAND-IN for the login component's broadcast handler: it records in ILoginService the sign-in
 * and sign-out broadcasts that the login screen sends (ACTION_LOGIN with extras userId and
 * account, ACTION_LOGOUT).
 */
public class LoginBroadCastHandler extends BroadcastReceiver {
	public static final String ACTION_LOGIN = "com.jh.login.success";
	public static final String ACTION_LOGOUT = "com.jh.login.logout";
	private Context context;

	private LoginBroadCastHandler(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LoginBroadCastHandler getInstance(Context context) {
		return new LoginBroadCastHandler(context);
	}

	public void registLoginBroadCast() {
		IntentFilter filter = new IntentFilter(ACTION_LOGIN);
		filter.addAction(ACTION_LOGOUT);
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_LOGIN.equals(intent.getAction())) {
			ILoginService.getIntance().login(intent.getStringExtra("userId"), intent.getStringExtra("account"));
		} else {
			ILoginService.getIntance().logout();
		}
	}
}
