/*
 * One push packet: its id, reback value, type and product types, plus the messages added in order
 * through addMsg.
 */
package com.jh.common.messagecenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个推送消息包
 */
public class MessagePacket {
	private long packetId;
	private String reback;
	private String type;
	private String productType;
	private String productSecondType;
	/**
	 * Starts empty and is never reassigned; getMessages returns this same list, so callers can
	 * change it.
	 */
	private List<JHMessage> messages = new ArrayList<JHMessage>();

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public String getReback() {
		return reback;
	}

	public void setReback(String reback) {
		this.reback = reback;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductSecondType() {
		return productSecondType;
	}

	public void setProductSecondType(String productSecondType) {
		this.productSecondType = productSecondType;
	}

	public void addMsg(JHMessage message) {
		messages.add(message);
	}

	public List<JHMessage> getMessages() {
		return messages;
	}
}
