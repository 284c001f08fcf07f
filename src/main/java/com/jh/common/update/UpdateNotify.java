/*
 * Posts the "new version" notification through one shared instance. Both methods build the same
 * custom RemoteViews with the app icon, label, message and current time. Each passes that view and
 * an intent from UpdateReceiver.getUpdateIntent to NotifyManager. notifyUpdate takes its ids from
 * the caller and uses a fixed message. notifyUpdateMessage names the new version in the text and
 * uses UPDATE_CODE for both ids.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.jh.common.bean.UpdateReponse;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.common.test.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新通知
 *
 */
public class UpdateNotify {
	/**
	 * Used as both the notification id and the pending id in notifyUpdateMessage, so every such
	 * call posts under the same ids.
	 */
	public final static int UPDATE_CODE = 1005;
	private static UpdateNotify notify = new UpdateNotify();

	private UpdateNotify() {
	}

	public static UpdateNotify getInstance() {
		return notify;
	}

	public void notifyUpdate(Context mContext, UpdateMessage updateInfo, int notifyId, int pendingId,
			boolean isforceUpdate) {
		ApplicationInfo info = mContext.getApplicationInfo();
		String appName = info.loadLabel(mContext.getPackageManager()).toString();
		String message = mContext.getString(R.string.find_new_version);
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.notify);
		// The launcher icon is loaded as a drawable and its Bitmap is taken, because the view is
		// filled through setImageViewBitmap.
		rv.setImageViewBitmap(R.id.src, ((BitmapDrawable) info.loadIcon(mContext.getPackageManager())).getBitmap());
		rv.setTextViewText(R.id.name, appName);
		rv.setTextViewText(R.id.des, message);
		// The posting time uses a 24-hour hour:minute format, for example 14:05.
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		rv.setTextViewText(R.id.time, f.format(new Date()));

		Intent intent = UpdateReceiver.getUpdateIntent(updateInfo);

		NotifyManager.getManager().notifyMessageToBroadcastReceiver(message, mContext.getApplicationInfo().icon,
				appName, message, intent, notifyId, pendingId, rv);

	}

	public void notifyUpdateMessage(Context context, UpdateReponse resp) {
		ApplicationInfo info = context.getApplicationInfo();
		String appName = info.loadLabel(context.getPackageManager()).toString();
		// The version sits between two string resources, for example "2.1.0" between the
		// found-version prefix and the click-to-upgrade suffix.
		String message = context.getString(R.string.findout_new_version) + resp.getNewVersion()
				+ context.getString(R.string.please_click_to_upgrage);
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notify);
		rv.setImageViewBitmap(R.id.src, ((BitmapDrawable) info.loadIcon(context.getPackageManager())).getBitmap());
		rv.setTextViewText(R.id.name, appName);
		rv.setTextViewText(R.id.des, message);
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		rv.setTextViewText(R.id.time, f.format(new Date()));

		// Uses the getUpdateIntent overload that takes a response and a context, unlike
		// notifyUpdate's UpdateMessage overload.
		Intent intent = UpdateReceiver.getUpdateIntent(resp, context);

		NotifyManager.getManager().notifyMessageToBroadcastReceiver(message, context.getApplicationInfo().icon,
				appName, message, intent, UPDATE_CODE, UPDATE_CODE, rv);

	}
}
