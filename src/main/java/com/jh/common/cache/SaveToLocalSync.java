/*
 * Blocking: the connection opens on the calling thread, the status must be 200 and the type
 * accepted, then the whole body is read into memory and written to a FileCache temp file whose
 * path is returned. Every failure reaches the caller as a JHException.
 */
package com.jh.common.cache;

import android.content.Context;

import com.jh.common.download.DownloadService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在当前线程把网址下载到临时目录，只接受给定类型（可用 image/* 这样的通配）的内容
 */
public class SaveToLocalSync {
	private String url;
	private String name;
	private Context context;
	private String[] mimeTypes;

	public SaveToLocalSync(String url, String name, Context context, String[] mimeTypes) {
		this.url = url;
		this.name = name;
		this.context = context;
		this.mimeTypes = mimeTypes;
	}

	public String getFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(DownloadService.encodeUTF8(url).toString())
					.openConnection();
			// A rejected code or type aborts, with both the code and the type in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || !accept(conn.getContentType())) {
				throw new JHException("HTTP " + conn.getResponseCode() + " " + conn.getContentType());
			}
			// The content length is passed as the space needed; -1 when unknown, which keeps the
			// temp directory.
			File file = FileCache.getInstance(context).getExternalTmpFile(name, conn.getContentLength());
			FileOutputStream out = new FileOutputStream(file);
			out.write(JHHttpClient.readStream(conn.getInputStream()));
			out.close();
			return file.getAbsolutePath();
		} catch (JHException e) {
			// Rethrown unchanged so its message is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new JHException(e);
		}
	}

	private boolean accept(String contentType) {
		// Parameters after ; are dropped, so image/jpeg; charset=x is compared as image/jpeg.
		String type = contentType == null ? "" : contentType.split(";")[0].trim();
		for (String mime : mimeTypes) {
			if (mime.equals(type) || (mime.endsWith("/*") && type.startsWith(mime.substring(0, mime.length() - 1)))) {
				return true;
			}
		}
		return false;
	}
}
