/*
 * A DownloadService owns a fixed thread pool and a map from URL to its running DownloadTask;
 * getInstance lazily makes a shared 3-thread queue, and newDownLoadQueue makes independent ones.
 * Each task runs on a pool thread and may resume from the offset recorded in DownloadDBCache. It
 * writes through a RandomAccessFile, records progress after every chunk, and posts size, progress
 * and result callbacks to the main thread. Cancelling sets a volatile flag that both the read loop
 * and every posted callback check.
 */
package com.jh.common.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：按网址下载到本地文件，可断点续传，回调在主线程
 */
public class DownloadService {
	private static DownloadService instance;
	private static Handler handler = new Handler(Looper.getMainLooper());
	private ExecutorService pool;
	/**
	 * Keyed by URL, so starting a second download of the same URL replaces the entry, and
	 * stopDownload then reaches only the newer task.
	 */
	private Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	private DownloadService(int size) {
		pool = Executors.newFixedThreadPool(size);
	}

	public static synchronized DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService(3);
		}
		return instance;
	}

	public static DownloadService newDownLoadQueue(int size) {
		return new DownloadService(size);
	}

	public void executeDownloadTask(String url, String localPath, DownloadListener listener) {
		// A plain download does not resume, but it still records progress in the cache.
		start(new DownloadTask(url, localPath, listener, false));
	}

	/**
	 * 断点续传下载：已下载部分保留在 DownloadDBCache 中，restart 为 true 时从头下载
	 */
	public void executeAdvanceDownloadTask(String url, String localPath, DownloadListener listener, boolean restart)
			throws DownloadException {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
			throw new DownloadException("url or path is empty");
		}
		// resume is the inverse of restart.
		start(new DownloadTask(url, localPath, listener, !restart));
	}

	private void start(DownloadTask task) {
		tasks.put(task.url, task);
		pool.execute(task);
	}

	/**
	 * 停止该网址的下载，之后不再回调
	 */
	public void stopDownload(String url) {
		// The task runs on until its next read returns, but post checks cancel, so no further
		// callback reaches the listener, not even success or failed.
		DownloadTask task = tasks.remove(url);
		if (task != null) {
			task.cancel = true;
		}
	}

	/**
	 * 把网址中的非 ASCII 字符和空格按 UTF-8 编码
	 */
	public static Uri encodeUTF8(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// For example, a b becomes a%20b and é becomes %C3%A9. URLEncoder writes a space as +,
			// hence the replace; other ASCII such as ? and & is kept as it is.
			if (c > 0x7f || c == ' ') {
				sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			} else {
				sb.append(c);
			}
		}
		return Uri.parse(sb.toString());
	}

	private class DownloadTask implements Runnable {
		String url;
		String path;
		DownloadListener listener;
		boolean resume;
		volatile boolean cancel;

		DownloadTask(String url, String path, DownloadListener listener, boolean resume) {
			this.url = url;
			this.path = path;
			this.listener = listener;
			this.resume = resume;
		}

		@Override
		public void run() {
			DownloadDBCache cache = DownloadDBCache.getInstance(AppSystem.getInstance().getContext());
			File file = new File(path);
			try {
				long start = 0;
				if (resume) {
					// guid is null here, so the record is keyed by the URL and path pair.
					DownloadDBCache.QueryResult qr = cache.queryCache(url, path, null);
					// Resumes only when the record is partial and the file on disk has exactly
					// that length. A record of 400 of 1000 with a 400-byte file gives start 400; a
					// 350-byte file, or a finished 1000 of 1000, starts from 0.
					if (qr.downloadedLen > 0 && qr.downloadedLen < qr.allLen && file.length() == qr.downloadedLen) {
						start = qr.downloadedLen;
					}
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(encodeUTF8(url).toString()).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				// A server that ignores Range answers 200 with the full body, so start resets to 0
				// and the file is truncated below; 206 keeps the offset.
				if (code == HttpURLConnection.HTTP_OK) {
					start = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new DownloadException("HTTP " + code);
				}
				// A 206 reports only the remaining bytes, so adding start gives the full size: 400
				// + 600 = 1000. An unknown length of -1 makes allLen one less than start.
				final long allLen = start + conn.getContentLength();
				post(new Runnable() {
					public void run() {
						listener.setDownAllSize(allLen);
					}
				});
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				// setLength cuts off anything past start, and seek places writing at start.
				out.setLength(start);
				out.seek(start);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[16 * 1024];
				long downloaded = start;
				int len;
				try {
					// A cancel stops the loop between chunks; the partial file and its recorded
					// length stay, so a later resumable run can continue from them.
					while (!cancel && (len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
						downloaded += len;
						// Each chunk of up to 16 KB costs one database write.
						cache.updateCache(url, path, null, allLen, downloaded);
						final long size = downloaded;
						post(new Runnable() {
							public void run() {
								listener.setDownloadedSize(size);
							}
						});
					}
				} finally {
					in.close();
					out.close();
				}
				// Also reached after a cancel, but post drops it because cancel is already set.
				post(new Runnable() {
					public void run() {
						// The map entry is cleared on the main thread just before the listener
						// hears the result.
						tasks.remove(url);
						listener.success(url, path);
					}
				});
			} catch (final Exception e) {
				// Every failure, including I/O errors and the HTTP code check, goes to failed; a
				// failure inside the loop closes both streams in the finally first.
				post(new Runnable() {
					public void run() {
						tasks.remove(url);
						listener.failed(url, e);
					}
				});
			}
		}

		/**
		 * Wraps every listener call so that cancel is read on the main thread when the Runnable
		 * runs, not when it is posted.
		 */
		private void post(final Runnable r) {
			handler.post(new Runnable() {
				public void run() {
					if (!cancel) {
						r.run();
					}
				}
			});
		}
	}
}
