/*
 * Static access to a fresh JHHttpClient per call and to the logged-in user id from ILoginService.
 */
package com.jh.common.bean;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

/**
 * 当前请求上下文：网络客户端与当前用户
 */
public class ContextDTO {

	/**
	 * Checked signal that AppSystem has no context yet; callers in this code wrap it in
	 * JHException.
	 */
	public static class UnInitiateException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * 应用尚未设置上下文时不能联网
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		if (AppSystem.getInstance().getContext() == null) {
			throw new UnInitiateException();
		}
		return new JHHttpClient();
	}

	public static String getCurrentUserId() {
		return ILoginService.getIntance().getLoginUserId();
	}

	public static String getUserId() {
		String userId = getCurrentUserId();
		if (TextUtils.isEmpty(userId)) {
			// Unlike getCurrentUserId, this rejects a null or empty id by throwing JHException.
			throw new JHException();
		}
		return userId;
	}
}
