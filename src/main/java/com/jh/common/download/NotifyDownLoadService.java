/*
 * Hands a download to the system DownloadManager through the parent class, then waits for that
 * download's completion broadcast and calls the parent once more so it can report the finished
 * file. downNotifyTask supplies a default title when none is given and turns an encoding failure
 * into listener.failed. The download id is read back from the "downurl" preferences under
 * getKey(src, localUrl). The receiver checks that id against the broadcast, and checks it against
 * the stored value again when the download completes.
 */
package com.jh.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.jh.common.test.R;

import java.io.UnsupportedEncodingException;

/**
 * 通知栏下载：交给系统 DownloadManager，下载完成后把文件交给监听器
 */
public class NotifyDownLoadService extends DownLoadServiceForV9 {
	// DownLoadServiceForV9 记录下载编号的设置名
	private static final String DOWNURL = "downurl";

	public void downNotifyTask(Context context, String src, String localUrl, DownloadListener listener, String title) {
		try {
			downNotifyTaskForV9(context, src, localUrl, listener,
					title == null ? context.getString(R.string.update_package_download) : title);
		} catch (UnsupportedEncodingException e) {
			if (listener != null) {
				listener.failed(src, e);
			}
		}
	}

	/**
	 * 排队后等待系统对这次下载的完成广播，再查一次状态：成功的文件交给监听器；已停止的不再继续
	 */
	@Override
	protected void downNotifyTaskForV9(final Context context, final String src, final String localUrl,
			final DownloadListener listener, final String downloadInfo) throws UnsupportedEncodingException {
		super.downNotifyTaskForV9(context, src, localUrl, listener, downloadInfo);
		// Without a listener nobody needs the result, and if the parent left no running task there
		// is nothing to wait for.
		if (listener == null || !isDownLoading(context, src, localUrl)) {
			return;
		}
		final Context app = context.getApplicationContext();
		final SharedPreferences prefs = app.getSharedPreferences(DOWNURL, Context.MODE_PRIVATE);
		final long id = prefs.getLong(getKey(src, localUrl), 0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Completion broadcasts arrive for every system download, so only the one with the
				// stored id is handled.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) != id) {
					return;
				}
				app.unregisterReceiver(this);
				// If the stored id changed after registering, a later request replaced this one,
				// so this result is not reported.
				if (prefs.getLong(getKey(src, localUrl), 0) != id) {
					return;
				}
				try {
					NotifyDownLoadService.super.downNotifyTaskForV9(app, src, localUrl, listener, downloadInfo);
				} catch (UnsupportedEncodingException e) {
					listener.failed(src, e);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
