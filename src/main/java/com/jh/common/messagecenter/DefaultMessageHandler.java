package com.jh.common.messagecenter;

import java.util.List;

/**
 * 推送消息处理器：SocketApi 把收到的消息包交给它
 */
public class DefaultMessageHandler {

	/**
	 * 收到一个消息包：各条消息的 id 与内容及包的属性
	 */
	public void handleMessage(List<String> msgids, List<List> msgs, String appId, String msgtype, long packId,
			String reback, String sXns, String sCmd, String productType, String productSecondType) {
	}

	/**
	 * 收到已解析的消息包
	 */
	public void handleMessage(MessagePacket message) {
	}
}
