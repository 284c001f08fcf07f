/*
 * Runs downloads through Android's DownloadManager and remembers each enqueued id in a private
 * preferences file under the key src_localUrl. When a download is requested again, its stored
 * state decides the action. A paused, pending or running download is left alone. A successful one
 * with a non-empty file is reported to the listener. A failed or empty one is removed and enqueued
 * again, and an unknown one is enqueued afresh. isDownLoading and stopDownLoad look up that same
 * key, so all methods need the same src and localUrl pair.
 */
package com.jh.common.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.jh.common.test.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class DownLoadServiceForV9 {

	/**
	 * Name of the preferences file that maps keys to download ids.
	 */
	private static final String DOWNURL = "downurl";
	public void downNotifyTask(Context context, String src, String localUrl, DownloadListener listener){
		downNotifyTask(context, src, localUrl, listener, true);
	}
	
	public void downNotifyTask(Context context, String src,
			String localUrl, DownloadListener listener, boolean autoCancel){
		String downloadInfo;
		try {
			// An encoding error from building the request URI is reported to the listener as a
			// failure.
			downloadInfo = context.getString(R.string.update_package_download);
			downNotifyTaskForV9(context,src,localUrl,listener,downloadInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.failed(src, e);
			}
		}
	}

	@SuppressLint("NewApi")
	public boolean isDownLoading(Context context, String src, String localUrl){
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		// With no stored id, the download is reported as not running.
		if (prefs.contains(getKey(src, localUrl))) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(prefs.getLong(getKey(src, localUrl), 0));
			Cursor c = dManager.query(query);
			int status = 0;
			if (c != null) {
				Uri localUri = Uri.fromFile(new File(localUrl));
				// Only the first row is read. With no row, status stays 0, which matches neither
				// pending nor running, so the result is false.
				if (c.moveToNext()) {
					String  localUrlString = c.getString(c.getColumnIndex("local_uri"));
					String  filenameString = c.getString(c
							.getColumnIndex("local_filename"));
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					Log.e("localUrlString", status+"");
				}
				c.close();
				if(status == DownloadManager.STATUS_PENDING||status==DownloadManager.STATUS_RUNNING){
					return true;
				}
			}
		}
		return false;
	}
	
	
	@SuppressLint("NewApi")
	public void stopDownLoad(Context context, String src, String localUrl){
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		if (prefs.contains(getKey(src, localUrl))) {
			DownloadManager.Query query = new DownloadManager.Query();
			long ids = prefs.getLong(getKey(src, localUrl), 0);
			// A stored id of 0 is treated as no download.
			if(ids!=0){
				query.setFilterById(ids);
				Cursor c = dManager.query(query);
				if (c != null) {
					// remove is called only while DownloadManager still has a row for the id.
					if (c.moveToFirst()) {
						dManager.remove(ids);
					}
					c.close();
				}
			}
			
		}
		// The key is cleared in every case, even when no matching download was found.
		prefs.edit().remove(getKey(src, localUrl)).commit();
	}
	
	@TargetApi(9)
	protected void downNotifyTaskForV9(Context context, String src,
			String localUrl, DownloadListener listener,
			String downloadInfo) throws UnsupportedEncodingException {
		DownloadManager dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(DOWNURL,Context.MODE_PRIVATE);
		if (prefs.contains(getKey(src, localUrl))) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(prefs.getLong(getKey(src, localUrl), 0));
			Cursor c = dManager.query(query);
			int status = 0;
			if (c != null&& c.moveToFirst()) {
				status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				// PAUSED and PENDING fall through to RUNNING and log each state, so a download in
				// any of these states is left running and not enqueued twice.
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					Log.v("down", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.v("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					Log.v("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					File file= new File(localUrl);
					// A successful download with a missing or empty file is removed from both
					// DownloadManager and the preferences, then started again.
					if(file.exists()&&file.length()>0){
						// 完成
						if (listener != null) {
							listener.success(src, localUrl);
						}
					}else{
						dManager.remove(prefs.getLong(getKey(src, localUrl), 0));
						prefs.edit().remove(getKey(src, localUrl)).commit();
						downLoadV9(context, src, localUrl, prefs, downloadInfo);
					}
					break;
				case DownloadManager.STATUS_FAILED:
					Log.v("down", "STATUS_FAILED");
					dManager.remove(prefs.getLong(getKey(src, localUrl), 0));
					prefs.edit().remove(getKey(src, localUrl)).commit();
					downLoadV9(context, src, localUrl, prefs, downloadInfo);
					break;
				}
			}else{
				// A stored id that DownloadManager no longer knows is enqueued again, and the new
				// id overwrites the key.
				downLoadV9(context, src, localUrl, prefs, downloadInfo);
			}
			if (c != null) {
				c.close();
			}
		}else{
			downLoadV9(context, src, localUrl, prefs, downloadInfo);
		}
	}
	
	/**
	 * Example: src "u" with localUrl "/p/a.apk" gives the key "u_/p/a.apk".
	 */
	protected String getKey(String src, String localUrl) {
		return src + "_" + localUrl;
	}

	@TargetApi(9)
	private void downLoadV9(Context context, String src,
			String localUrl, SharedPreferences prefs,
			String downloadInfo) throws UnsupportedEncodingException {
		DownloadManager dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// The URL is encoded before the request is built. This is where
		// UnsupportedEncodingException can come from.
		Uri resource = DownloadService.encodeUTF8(src);
		Log.i("resource", resource.toString());
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// Mobile and Wi-Fi networks are allowed, but roaming is not.
		request.setAllowedOverRoaming(false);

		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type is guessed from the URL's file extension. An unknown extension gives null.
		String mimeString = mimeTypeMap
				.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(src));
		request.setMimeType(mimeString);
		// 下载时，通知栏显示途中
		request.setShowRunningNotification(true);
		// 显示下载界面
		request.setVisibleInDownloadsUi(true);

		File file= new File(localUrl);
		// Parent directories are created so DownloadManager can write to the destination. A
		// failure is only logged.
		if(!file.exists()){
			try {
				file.getParentFile().mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		request.setDestinationUri(Uri.fromFile(file));
		Log.e("localUrlString123123", "" + Uri.fromFile(file));
		request.setTitle(downloadInfo);
		long id = dManager.enqueue(request);
		// The id is saved right after enqueueing, so later calls with the same pair can find this
		// download.
		prefs.edit().putLong(getKey(src, localUrl), id).commit();
	}
}
