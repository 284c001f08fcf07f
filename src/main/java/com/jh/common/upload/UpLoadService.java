/*
 * Queues file uploads, sends each file to a file server in chunks that can resume after
 * interruption, and reports progress and results to listeners on the main thread. Submitted tasks
 * are stored in a map keyed by GUID, or by file path when there is no GUID, and offered to a
 * bounded queue, and an Android service is then started. Each UploadTask reads a saved resume
 * point from UploadDBCache, seeks the file to that offset and posts one chunk per request. After
 * each response it builds the next URL from the temporary path the server returns. Progress and
 * final results go through a main-looper Handler, which calls per-task and global listeners, drops
 * the task from the map and queue, and records the outcome in the cache.
 */
package com.jh.common.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 文件上传服务 支持断点续传
 */
public class UpLoadService {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static UpLoadService instance;
	/**
	 * Keyed by GUID, or by file path when the GUID is empty; hasTask, stopUpload and
	 * removeUploadCache must be given the same key.
	 */
	private Map<String, BaseTask> taskMap = new HashMap<String, BaseTask>(0);
	/**
	 * Holds at most 100 tasks; offer does not block, so when the queue is full a new task is not
	 * queued but still stays in taskMap.
	 */
	private BlockingQueue<BaseTask> taskQueue = new LinkedBlockingQueue<BaseTask>(100);
	/**
	 * Base URL of the upload endpoint; doTask also uses it as the prefix that marks a saved URL as
	 * a resumable upload URL.
	 */
	private String UPLOAD_SERVICE_URL = AddressConfig.getInstance().getFileServerAddress()
			+ "Jinher.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";
	/**
	 * The encoded server path is appended to this prefix to form the download URL reported when an
	 * upload finishes.
	 */
	private String DownloadPREFIX = AddressConfig.getInstance().getFileServerAddress()
			+ "Jinher.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";
	/**
	 * Read buffer size; one request can carry up to packSize plus one buffer.
	 */
	private static final int maxBufferSize = 1024 * 100;
	private final String UPLOADEDSIZESTRING = "uploadedSize";
	private final String AllSIZESTRING = "allFileSize";

	/**
	 * Forwards success and fail to the wrapped task, so an UploadTask inside still posts its
	 * result to the handler.
	 */
	public class AdvanceUploadTask extends IRetryTask {

		public AdvanceUploadTask(BaseTask task) {
			super(task);
		}

		@Override
		public void success() {
			task.success();
		};

		@Override
		public void fail(JHException e) {
			task.fail(e);
		}
	}

	private class RetryUpLoadTask extends IRetryTask {
		public RetryUpLoadTask(BaseTask task) {
			super(task);
		}
	}

	public String getUPLOAD_SERVICE_URL() {
		return UPLOAD_SERVICE_URL;
	}

	public void setUPLOAD_SERVICE_URL(String uPLOAD_SERVICE_URL) {
		UPLOAD_SERVICE_URL = uPLOAD_SERVICE_URL;
	}

	public void setDownloadPREFIX(String downloadPREFIX) {
		DownloadPREFIX = downloadPREFIX;
	}

	private UpLoadService() {
	}

	public static UpLoadService getInstance() {
		if (instance == null) {
			instance = new UpLoadService();
		}
		return instance;
	}

	/**
	 * 提交可重试的上传任务，以GUID（为空时以文件路径）作为任务键
	 * 
	 * @throws UploadException
	 */
	public synchronized void executeRetryUploadTask(String filePath, String fileName, String GUID,
			UploadListener listener) throws UploadException {
		// An earlier task under the same key is replaced in the map but is neither cancelled nor
		// taken out of the queue.
		UploadTask task = new UploadTask(filePath, fileName, listener, GUID);
		IRetryTask advanceUploadTask = new AdvanceUploadTask(task);
		if (TextUtils.isEmpty(GUID)) {
			taskMap.put(filePath, advanceUploadTask);
		} else {
			taskMap.put(GUID, advanceUploadTask);
		}
		taskQueue.offer(advanceUploadTask);
		// Every submission starts the service; for a service that is already running, startService
		// only delivers a new intent.
		Intent intent = new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);
	}

	/**
	 * 提交上传任务
	 * 
	 * @throws UploadException
	 */
	public synchronized void executeUploadTask(String filePath, String fileName) throws UploadException {
		executeUploadTask(filePath, fileName, null);
	}

	/**
	 * 断点补偿任务
	 * 
	 * @throws UploadException
	 */
	public synchronized void executeAdvanceTask(String filePath, String fileName) throws UploadException {
		executeAdvanceTask(filePath, fileName, null);
	}

	public int getTaskSize() {
		return taskMap.size();
	}

	/**
	 * 断点补偿任务
	 * 
	 * @throws UploadException
	 */
	public synchronized void executeAdvanceTask(String filePath, String fileName, UploadListener listener)
			throws UploadException {
		// A null GUID makes the file path the task key.
		executeRetryUploadTask(filePath, fileName, null, listener);
	}

	/**
	 * 提交上传任务，先停止同一路径已提交的任务
	 * 
	 * @throws UploadException
	 */
	public synchronized void executeUploadTask(String filePath, String fileName, UploadListener listener)
			throws UploadException {
		// Cancels any task already submitted for this path, so each path has at most one
		// path-keyed task.
		stopUpload(filePath);
		UploadTask task = new UploadTask(filePath, fileName, listener);
		taskMap.put(filePath, task);
		taskQueue.offer(task);
		Intent intent = new Intent(AppSystem.getInstance().getContext(), UploadAndroidService.class);
		AppSystem.getInstance().getContext().startService(intent);
	}

	/**
	 * 同步执行文件上传
	 */
	public void synExecuteUploadTask(String filePath, String fileName, UploadListener listener) {
		UploadTask task = new UploadTask(filePath, fileName, listener);
		// Runs on the calling thread and is never put in taskMap, so stopUpload and cancelAll
		// cannot reach it; callbacks still arrive through the main-thread handler.
		new BaseExcutor(task).run();
	}

	/**
	 * 取消所有上传任务
	 */
	public synchronized void cancelAll() {
		// The queue is emptied first, so no waiting task is picked up while the mapped tasks are
		// being cancelled.
		taskQueue.clear();
		Collection<BaseTask> allTasks = taskMap.values();
		for (BaseTask task : allTasks) {
			task.cancelTask();
		}
		taskMap.clear();
	}

	/**
	 * 停止已经提交的上传任务
	 * 
	 * @param localPath
	 */
	public synchronized void stopUpload(String localPath) {
		// With no task under the key, task is null and the queue remove just returns false.
		BaseTask task = taskMap.remove(localPath);
		taskQueue.remove(task);
		if (task != null) {
			task.cancelTask();
		}
	}

	/**
	 * remove upload task cache
	 * 
	 * @param key
	 */
	private synchronized void removeUploadCache(String key) {
		// Called from the handler once a task ends, so getTaskSize and hasTask no longer count the
		// finished task.
		BaseTask task = taskMap.remove(key);
		taskQueue.remove(task);
	}

	/**
	 * 是否已经有具有同名的上传任务
	 * 
	 * @param localPath
	 * @return
	 */
	public boolean hasTask(String localPath) {
		return taskMap.get(localPath) != null;
	}

	public class UploadTask extends BaseTask {
		private String filePath;
		private String fileName;
		private UploadListener listener;
		/**
		 * Target of the next request; it starts as a saved URL or the base URL and is replaced
		 * after each chunk.
		 */
		String uploadUrl;
		long uploadedSize = 0;
		long allSize = 0;
		String resultUrl = null;
		HttpURLConnection conn;
		RandomAccessFile randomAccessFile = null;
		/**
		 * Server-side path of the partial file, sent as the FilePath header once known.
		 */
		String tmpUrlString;
		String GUID;

		public UploadTask(String filePath, String fileName, UploadListener listener, String GUID) {
			super();
			this.filePath = filePath;
			this.fileName = fileName;
			this.listener = listener;
			this.GUID = GUID;
		}

		public UploadTask(String filePath, String fileName, UploadListener listener) {
			this(filePath, fileName, listener, null);
		}

		/**
		 * The UploadFileName header comes from the task's fileName field, URL-encoded, or is empty
		 * when no name was given.
		 */
		private HttpURLConnection initConnection(String urlString, long StartPosition, long FileSize,
				String UploadFileName, String tmpUrlString) throws IOException {
			URL url = new URL(urlString);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.addRequestProperty("content-type", "application/json; charset=utf-8");

			conn.setRequestProperty("IsClient", "true");
			// The offset and total length let each request say where its bytes belong in the whole
			// file.
			conn.setRequestProperty("StartPosition", "" + StartPosition);
			conn.setRequestProperty("FileSize", "" + FileSize);

			if (!TextUtils.isEmpty(fileName)) {
				conn.setRequestProperty("UploadFileName", URLEncoder.encode(fileName, "utf-8"));
			} else {
				conn.setRequestProperty("UploadFileName", "");
			}
			// A fresh upload has no path yet, so its first request goes without a FilePath header.
			if (!TextUtils.isEmpty(tmpUrlString)) {
				conn.setRequestProperty("FilePath", URLEncoder.encode(tmpUrlString, "UTF-8"));
			}
			conn.connect();
			return conn;
		}

		/**
		 * Returns true once uploaded reaches allLen. With allLen 1,000,000 and uploaded 400,000,
		 * the next URL is the upload URL plus fileUrl and the result is false; at 1,000,000 it is
		 * the download URL and the result is true.
		 */
		private boolean updateProcess(HttpURLConnection conn, long uploaded, long allLen) throws IOException {
			boolean end = false;
			tmpUrlString = new String(JHHttpClient.readStream(conn.getInputStream()));
			tmpUrlString = tmpUrlString.replace("\"", "").replace("\\\\", "\\");
			Log.e("tmpUrlString", "" + tmpUrlString);
			// An empty body means there is no server path to continue with, so the chunk counts as
			// failed.
			if (TextUtils.isEmpty(tmpUrlString)) {
				throw new JHException();
			}
			Message msg = handler.obtainMessage();
			if (uploaded < allLen) {
				resultUrl = UPLOAD_SERVICE_URL + "?fileUrl=" + URLEncoder.encode(tmpUrlString, "UTF-8");
				end = false;
			} else {
				resultUrl = DownloadPREFIX + URLEncoder.encode(tmpUrlString, "UTF-8");
				end = true;
			}
			msg.obj = this;
			Bundle bundle = new Bundle();
			// The handler uses this flag to tell progress messages from final result messages.
			bundle.putBoolean("progresss", true);
			bundle.putString("filePath", filePath);
			bundle.putString("uploadPath", resultUrl);
			bundle.putLong(UPLOADEDSIZESTRING, uploaded);
			bundle.putLong(AllSIZESTRING, allLen);
			msg.setData(bundle);
			// Progress is saved before it is reported, so a later startUpload resumes from this
			// offset.
			UploadDBCache.getInstance(AppSystem.getInstance().getContext()).updateUploadProcess(GUID, filePath,
					resultUrl, uploaded);
			handler.sendMessage(msg);
			return end;
		}

		@Override
		public void doTask() throws JHException {
			File file = new File(filePath);
			UploadDBCache.QueryResult previousUrl;
			try {
				// Returns the saved URL and length for this GUID or path, or null when there is
				// nothing to resume; a cache error is rethrown as UploadException.
				previousUrl = UploadDBCache.getInstance(AppSystem.getInstance().getContext()).startUpload(filePath,
						GUID);
			} catch (JHException e) {
				throw new UploadException(e);
			}
			if (previousUrl != null) {
				uploadUrl = previousUrl.httpUrl;
				uploadedSize = previousUrl.uploadedLen;
				// The tmp path is taken back out of a stored resume URL, and decoded, only if that URL extends
				// the current upload URL. A URL saved under a different server address is still
				// reused as the target, but no FilePath header is sent.
				if (!TextUtils.isEmpty(uploadUrl) && !uploadUrl.equalsIgnoreCase(UPLOAD_SERVICE_URL)
						&& uploadUrl.startsWith(UPLOAD_SERVICE_URL)) {
					try {
						// For example a saved URL of the base URL plus "?fileUrl=a%20b" leaves
						// "a%20b", which decodes to "a b".
						tmpUrlString = URLDecoder.decode(uploadUrl.replace(UPLOAD_SERVICE_URL + "?fileUrl=", "")
								.replace(UPLOAD_SERVICE_URL, ""), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new UploadException(e);
					}
				}
			}
			// A missing path or a directory returns before any request is made, leaving the
			// success flag and exception unset.
			if (!file.exists() || !file.isFile()) {
				return;
			}
			// With no saved URL, uploading starts at the base URL from offset zero.
			if (uploadUrl == null) {
				uploadUrl = UPLOAD_SERVICE_URL;
			}
			try {
				randomAccessFile = new RandomAccessFile(filePath, "r");
				// Skips the bytes the server already accepted in an earlier run.
				randomAccessFile.seek(uploadedSize);
				allSize = file.length();
				// 每次请求发送的数据量上限
				int packSize = (int) Math.min(Math.max(128 * 1024, (int) (allSize * 0.1f)),
						Runtime.getRuntime().freeMemory() / 16);
				Log.i("packSize", packSize + "=====" + allSize);
				int readLength = 0;
				byte[] buf = new byte[maxBufferSize];

				// Each pass sends one POST; cancellation is checked only between requests, never
				// during one.
				while (true) {

					if (isCancel()) {
						break;
					}
					int readed = 0;
					conn = initConnection(uploadUrl, uploadedSize, allSize, file.getName(), tmpUrlString);
					OutputStream outputStream = conn.getOutputStream();
					// The size check runs after each write. With packSize 128 KB, the first 100 KB
					// is not over the limit and the second brings the total to 200 KB, so that
					// request sends 200 KB.
					while ((readLength = randomAccessFile.read(buf)) > 0) {
						outputStream.write(buf, 0, readLength);
						outputStream.flush();
						readed += readLength;
						if (readed > packSize) {
							break;
						}
					}
					// An empty file sends one request with no body; 0 is not below 0, so
					// updateProcess ends the upload at once.
					uploadedSize += readed;
					boolean result = updateProcess(conn, uploadedSize, allSize);
					// The next request goes to the URL that carries the server path, and
					// updateProcess has also set tmpUrlString for the FilePath header.
					if (!TextUtils.isEmpty(resultUrl)) {
						uploadUrl = resultUrl;
					}
					if (result) {
						Log.i("result", "end======" + resultUrl);
						setSuccessFlag(true);
						break;
					}
				}
			} catch (final FileNotFoundException e) {
				// Errors are recorded on the task rather than thrown out of doTask.
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} catch (final IOException e) {
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} catch (final Exception e) {
				setSuccessFlag(false);
				setException(new JHException(e));
				e.printStackTrace();
			} finally {
				if (randomAccessFile != null) {
					try {
						randomAccessFile.close();
					} catch (IOException e) {
					}
				}
			}
		}

		@Override
		public void success() {
			// No progress flag is set here, so the handler treats this message as the final
			// success.
			super.success();
			Message msg = handler.obtainMessage();
			msg.obj = this;
			Bundle bundle = new Bundle();
			bundle.putString("uploadPath", resultUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void fail(String errorString) {
			// The message has no progress flag and the task is not successful, so the handler
			// takes the failure branch.
			super.fail(errorString);
			Message msg = handler.obtainMessage();
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the main thread. A cancelled task gets no callbacks and no cache update.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UploadTask task = (UploadTask) msg.obj;
			// Sizes come from the task's fields rather than the bundle, so they can be newer than
			// the values in the message.
			long uploadedSize = task.uploadedSize;
			long allFileSize = task.allSize;
			String filePath = task.filePath;
			Bundle bunble = msg.getData();
			boolean progresss = false;
			if (bunble != null) {
				progresss = bunble.getBoolean("progresss", false);
			}
			String upLoadPath = null;
			if (!task.isCancel()) {
				if (progresss) {
					if (task.listener != null) {
						task.listener.setUpAllSize(allFileSize);
						task.listener.setUploadedSize(uploadedSize);
					}
					synchronized (globalListeners) {
						for (GlobalUploadListener listener : globalListeners) {
							if (listener != null) {
								listener.setUpAllSize(getFileTag(task), allFileSize);
								listener.setUploadedSize(getFileTag(task), uploadedSize);
							}
						}
					}
				} else {
					if (task.isSuccess()) {
						if (bunble != null) {
							upLoadPath = bunble.getString("uploadPath");
						}
						// getFileTag gives the same key the task was stored under.
						removeUploadCache(getFileTag(task));
						if (task.listener != null) {
							task.listener.success(getFileTag(task), upLoadPath);
						}
						synchronized (globalListeners) {
							for (GlobalUploadListener listener : globalListeners) {
								if (listener != null) {
									listener.success(getFileTag(task), upLoadPath);
								}
							}
						}
						// The cache record is marked by GUID, or by path when there is no GUID, in
						// line with the task key.
						if (!TextUtils.isEmpty(task.GUID)) {
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccess(task.GUID);
						} else {
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setSuccessByPath(task.filePath);
						}
					} else {
						removeUploadCache(getFileTag(task));
						if (task.listener != null) {
							task.listener.failed(getFileTag(task), task.getException());
						}
						synchronized (globalListeners) {
							for (GlobalUploadListener listener : globalListeners) {
								if (listener != null) {
									listener.failed(getFileTag(task), task.getException());
								}
							}
						}
						if (!TextUtils.isEmpty(task.GUID)) {
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailed(task.GUID);
						} else {
							UploadDBCache.getInstance(AppSystem.getInstance().getContext()).setFailedByPath(task.filePath);
						}
					}
				}
			}
		}
	};

	private String getFileTag(UploadTask task) {
		// Same rule as the taskMap key: GUID when present, otherwise the file path.
		return TextUtils.isEmpty(task.GUID) ? task.filePath : task.GUID;
	}

	/**
	 * Returns the live queue, so a caller that takes from it removes that task from the queue.
	 */
	public BlockingQueue<BaseTask> getTaskQueue() {
		return taskQueue;
	}

	/**
	 * Guarded by locking the list itself; the handler loops over it under the same lock.
	 */
	private List<GlobalUploadListener> globalListeners = new ArrayList<GlobalUploadListener>();

	/**
	 * Replaces all registered global listeners with this one.
	 */
	public void setListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.clear();
			globalListeners.add(listener);
		}
	}

	public void addListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.add(listener);
		}
	}

	public void removeListener(GlobalUploadListener listener) {
		synchronized (globalListeners) {
			globalListeners.remove(listener);
		}
	}

	/**
	 * Runs the task on the calling thread without registering it; listener must be non-null
	 * because it is called directly.
	 */
	public void syncRetryUploadTask(String filePath, String fileName, String GUID, final UploadListener listener) {
		final UploadTask task = new UploadTask(filePath, fileName, listener, GUID);
		final IRetryTask advanceUploadTask = new AdvanceUploadTask(task);
		advanceUploadTask.doTask();
		// Already on the main thread, the result is reported at once; otherwise it is posted to
		// the main looper.
		if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			if (!advanceUploadTask.isCancel()) {
				if (advanceUploadTask.isSuccess()) {
					listener.success(getFileTag(task), task.resultUrl);
				} else {
					listener.failed(getFileTag(task), advanceUploadTask.getException());
				}
			}
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (!advanceUploadTask.isCancel()) {
						if (advanceUploadTask.isSuccess()) {
							listener.success(getFileTag(task), task.resultUrl);
						} else {
							listener.failed(getFileTag(task), advanceUploadTask.getException());
						}
					}
				}
			});
		}
	}

}
