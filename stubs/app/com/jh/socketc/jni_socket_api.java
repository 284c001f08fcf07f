package com.jh.socketc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the maker's native socket library (a JNI binding that cannot be had). It opens no
 * socket: a packet or a feedback reply "arrives" when ReceivePacket or ReceiveFeedback is called,
 * and is handed to the registered Receiver the way the native library calls back into Java.
 * Acknowledged and destroyed packet ids are recorded so that their handling can be seen.
 */
public class jni_socket_api {

	/**
	 * What the Java side registers to be called back with.
	 */
	public interface Receiver {
		void onPacket(List<String> msgids, List<List> msgs, String appId, String msgtype, long packId, String reback,
				String sXns, String sCmd, String productType, String productSecondType);

		void onFeedback(String questionId, String questionTime);
	}

	private static Receiver receiver;
	public static final List<Long> acknowledged = Collections.synchronizedList(new ArrayList<Long>());
	public static final List<Long> destroyed = Collections.synchronizedList(new ArrayList<Long>());

	public static void SetReceiver(Receiver r) {
		receiver = r;
	}

	public static void SendReceivePacket(long packId) {
		acknowledged.add(packId);
	}

	public static void DestroyPacket(long packId) {
		destroyed.add(packId);
	}

	/**
	 * A packet received from the message server.
	 */
	public static void ReceivePacket(List<String> msgids, List<List> msgs, String appId, String msgtype, long packId,
			String reback, String sXns, String sCmd, String productType, String productSecondType) {
		receiver.onPacket(msgids, msgs, appId, msgtype, packId, reback, sXns, sCmd, productType, productSecondType);
	}

	/**
	 * A reply to the user's feedback, received from the message server.
	 */
	public static void ReceiveFeedback(String questionId, String questionTime) {
		receiver.onFeedback(questionId, questionTime);
	}
}
