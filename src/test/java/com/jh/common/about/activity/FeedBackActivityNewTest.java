package com.jh.common.about.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jh.AppRun;
import com.jh.common.about.adapter.FeedbackAdapter;
import com.jh.socketc.jni_socket_api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityNewTest {

	@Test
	public void replyNotificationOpensQuestionWithReplies() throws Exception {
		AppRun.startServer();
		jni_socket_api.ReceiveFeedback("q1", "/Date(1700049600000)/");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(FeedBackActivityNew.class.getName(), tap.getComponent().getClassName());

		FeedBackActivityNew activity = Robolectric.buildActivity(FeedBackActivityNew.class, tap).setup().get();
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		AppRun.waitFor(() -> list.getAdapter() instanceof FeedbackAdapter);
		AppRun.waitFor(() -> list.getChildCount() == 2);
		String texts = AppRun.texts(list);
		assertTrue(texts, texts.startsWith("新闻图片加载很慢\n2023-11-14 ") && texts.contains("已经优化了图片服务，请再试试\n2023-11-15 "));
	}
}
