/*
 * Drives pushed socket packets through jni_socket_api.ReceivePacket and checks three things: which
 * message ids reach SampleComponent, which packet ids are acknowledged, and that every packet is
 * destroyed. The receive helper clears SampleComponent.received before each call and returns its
 * first entry, or null when nothing was delivered. The last case gives a packet straight to
 * MessageClient's handler, and it must end the same way.
 */
package com.jh.common.messagecenter.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.sample.SampleComponent;
import com.jh.socketc.jni_socket_api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketApiTest {

	private static String ids(Object packet) {
		List<String> ids = new ArrayList<String>();
		for (JHMessage m : ((MessagePacket) packet).getMessages()) {
			ids.add(m.getId());
		}
		return ids.toString();
	}

	/**
	 * idsAndCodes alternates id and code, so "s1","a","s2","c" gives ids [s1, s2] with contents
	 * {"code":"a"} and {"code":"c"}. The destroyed check runs before the result is read, so every
	 * call also asserts that the packet was destroyed.
	 */
	private static Object receive(String type, long packId, String reback, String xns, String... idsAndCodes) {
		List<String> ids = new ArrayList<String>();
		List<List> msgs = new ArrayList<List>();
		for (int i = 0; i < idsAndCodes.length; i += 2) {
			ids.add(idsAndCodes[i]);
			msgs.add(Arrays.asList("{\"code\":\"" + idsAndCodes[i + 1] + "\"}"));
		}
		SampleComponent.received.clear();
		jni_socket_api.ReceivePacket(ids, msgs, "app", type, packId, reback, xns, "push", "", "");
		assertTrue(jni_socket_api.destroyed.contains(packId));
		return SampleComponent.received.isEmpty() ? null : SampleComponent.received.get(0);
	}

	@Test
	public void pushedPacketsReachTheirProcessors() {
		// pack="true"：只收新消息，按 filterCode/filter 筛选；reback 为 1 时回执
		assertEquals("[s1, s3]", ids(receive("1", 101, "1", "/message/news", "s1", "a", "s2", "c", "s3", "b")));
		assertTrue(jni_socket_api.acknowledged.contains(101L));
		// s1 was already delivered with packet 101, so only the new id s4 comes through, and
		// reback "0" leaves 102 unacknowledged.
		assertEquals("[s4]", ids(receive("1", 102, "0", "/message/news", "s1", "a", "s4", "a")));
		assertFalse(jni_socket_api.acknowledged.contains(102L));
		// pack="false"：只收包 id；xns 不符时无人处理，仍回执并销毁
		assertEquals(103L, receive("2", 103, "0", "/message/notice"));
		assertEquals(null, receive("1", 104, "1", "/message/other", "s5", "a"));
		assertTrue(jni_socket_api.acknowledged.contains(104L));

		// This packet skips ReceivePacket entirely, yet with reback "1" it must still be
		// acknowledged and destroyed by the handler path.
		MessagePacket packet = new MessagePacket();
		packet.setType("1");
		packet.setPacketId(105);
		packet.setReback("1");
		JHMessage message = new JHMessage();
		message.setId("s6");
		message.setContent("{\"code\":\"b\"}");
		packet.addMsg(message);
		SampleComponent.received.clear();
		MessageClient.getInstance().getHandler().handleMessage(packet);
		assertEquals("[s6]", ids(SampleComponent.received.get(0)));
		assertTrue(jni_socket_api.acknowledged.contains(105L) && jni_socket_api.destroyed.contains(105L));
	}
}
