/*
 * Records the calls it receives: the init JSON string is kept in a static field, and packets, pack
 * ids and theme values are appended to one static list in call order.
 */
package com.jh.sample;

import android.app.Application;

import com.jh.common.messagecenter.MessagePacket;
import com.jh.component.AppInit;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用本框架的应用一方的类（configure.xml、skinset.xml 中的名字）：组件初始化、消息处理、换肤；记下收到的调用
 */
public class SampleComponent implements AppInit {
	public static String initLines;
	/**
	 * Holds MessagePacket objects, boxed Long pack ids and boxed Integer themes together; nothing
	 * here clears it.
	 */
	public static final List<Object> received = new ArrayList<Object>();

	/**
	 * Each call returns a new object, but all recorded state is static and shared.
	 */
	public static SampleComponent getInstance() {
		return new SampleComponent();
	}

	public void initApp(Application application, String jsonString) {
		initLines = jsonString;
	}

	public void handleMessage(MessagePacket packet) {
		received.add(packet);
	}

	public void handleMessage(long packId) {
		received.add(packId);
	}

	public void setTheme(int theme) {
		received.add(theme);
	}
}
