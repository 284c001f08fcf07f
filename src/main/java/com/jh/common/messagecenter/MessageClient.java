/*
 * Process-wide registry for the push message handler; getHandler falls back to the app's
 * Configuration when none was registered.
 */
package com.jh.common.messagecenter;

import android.content.Context;

import com.jh.component.Configuration;

/**
 * 推送消息的接收处理器登记
 */
public class MessageClient {
	private static MessageClient instance = new MessageClient();
	private Context context;
	private DefaultMessageHandler handler;

	public static MessageClient getInstance() {
		return instance;
	}

	/**
	 * handler 为 null 时使用应用的组件配置（登记时它可能仍在创建中，取用时再获取）
	 */
	public void regeditHandler(Context context, DefaultMessageHandler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public DefaultMessageHandler getHandler() {
		// Before regeditHandler runs, context is null, so this returns null and SocketApi destroys
		// incoming packets.
		if (handler == null && context != null) {
			return Configuration.getInstance(context);
		}
		return handler;
	}
}
