/*
 * Shared notification sender. init stores the application context and, on API 26 and later,
 * creates the "jh_notify" channel that every notification uses. The two public methods wrap the
 * intent in a broadcast or activity PendingIntent and pass it to notify. notify builds an
 * auto-cancelling notification, optionally with a custom layout, and posts it under notifyId. init
 * must run first, because context is null until then.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * 通知中心：发出点击后发送广播或打开页面的通知
 */
public class NotifyManager {
	private static final String CHANNEL = "jh_notify";
	private static NotifyManager manager = new NotifyManager();
	private Context context;

	public static NotifyManager getManager() {
		return manager;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// Channels exist only from API 26; creating one again with the same id does not add a
		// second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void notifyMessageToBroadcastReceiver(String ticker, int icon, String title, String content, Intent intent,
			int notifyId, int pendingId, RemoteViews rv) {
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// pendingId and matching intent.
		notify(ticker, icon, title, content, PendingIntent.getBroadcast(context, pendingId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), notifyId, rv);
	}

	public void notifyMessageToActivity(String ticker, int icon, String title, String content, Intent intent,
			int notifyId) {
		// The notification id is also the request code, so each notification id keeps its own
		// activity intent extras.
		notify(ticker, icon, title, content, PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), notifyId, null);
	}

	@SuppressWarnings("deprecation")
	private void notify(String ticker, int icon, String title, String content, PendingIntent pendingIntent,
			int notifyId, RemoteViews rv) {
		// Older builders take no channel; on API 26 and later, a notification without a channel is
		// not shown.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		builder.setTicker(ticker).setSmallIcon(icon).setContentTitle(title).setContentText(content)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		if (rv != null) {
			// A custom layout replaces the standard title and text view.
			builder.setContent(rv);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifyId,
				builder.build());
	}
}
