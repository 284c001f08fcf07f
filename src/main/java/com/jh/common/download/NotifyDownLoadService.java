package com.jh.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jh.common.test.R;

import java.io.UnsupportedEncodingException;

/**
 * 通知栏下载：交给系统 DownloadManager，下载完成后把文件交给监听器
 */
public class NotifyDownLoadService extends DownLoadServiceForV9 {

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
	 * 排队后等待系统的下载完成广播，再查一次状态：成功的文件交给监听器
	 */
	@Override
	protected void downNotifyTaskForV9(final Context context, final String src, final String localUrl,
			final DownloadListener listener, final String downloadInfo) throws UnsupportedEncodingException {
		super.downNotifyTaskForV9(context, src, localUrl, listener, downloadInfo);
		if (listener == null || !isDownLoading(context, src, localUrl)) {
			return;
		}
		final Context app = context.getApplicationContext();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (isDownLoading(app, src, localUrl)) {
					return;
				}
				app.unregisterReceiver(this);
				try {
					NotifyDownLoadService.super.downNotifyTaskForV9(app, src, localUrl, listener, downloadInfo);
				} catch (UnsupportedEncodingException e) {
					listener.failed(src, e);
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
