/*
 * Receiver for the native socket library: building the instance registers it with the library.
 * Incoming packets go to MessageClient's handler, and feedback replies go to the callback set
 * through setFeedBackCallBack. getInstance rebuilds and re-registers the singleton whenever it
 * gets a different application context.
 */
package com.jh.common.messagecenter.protocal;

import android.content.Context;

import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.messagecenter.MessageClient;
import com.jh.socketc.jni_socket_api;

import java.util.List;

/**
 * 消息通道：接收底层 socket 库送来的消息包与反馈回复
 */
public class SocketApi implements jni_socket_api.Receiver {
	private static SocketApi instance;
	private Context context;
	private IFeedbackCallback feedBackCallBack;

	private SocketApi(Context context) {
		this.context = context;
		jni_socket_api.SetReceiver(this);
	}

	public static synchronized SocketApi getInstance(Context context) {
		// Contexts are compared by reference against the application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SocketApi(context.getApplicationContext());
		}
		return instance;
	}

	public void setFeedBackCallBack(IFeedbackCallback callback) {
		feedBackCallBack = callback;
	}

	/**
	 * 告诉服务端消息包已收到
	 */
	public static void sendReceivePacket(long packId) {
		jni_socket_api.SendReceivePacket(packId);
	}

	/**
	 * 消息包交给登记的处理器，没有处理器时直接销毁
	 */
	@Override
	public void onPacket(List<String> msgids, List<List> msgs, String appId, String msgtype, long packId,
			String reback, String sXns, String sCmd, String productType, String productSecondType) {
		DefaultMessageHandler handler = MessageClient.getInstance().getHandler();
		if (handler == null) {
			// With no handler, the packet is destroyed in the native layer and no Java code
			// processes it.
			jni_socket_api.DestroyPacket(packId);
			return;
		}
		handler.handleMessage(msgids, msgs, appId, msgtype, packId, reback, sXns, sCmd, productType,
				productSecondType);
	}

	@Override
	public void onFeedback(String questionId, String questionTime) {
		// Feedback that arrives before a callback is set is dropped.
		if (feedBackCallBack != null) {
			feedBackCallBack.hasFeed(context, questionId, questionTime);
		}
	}
}
