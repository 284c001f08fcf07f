package com.jh.common.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;

/**
 * 在后台线程中依次执行 UpLoadService 队列中的上传任务，队列空时停止
 */
public class UploadAndroidService extends Service {
	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					BaseTask task;
					while ((task = next()) != null) {
						new BaseExcutor(task).run();
					}
					stopSelf();
				}
			});
			worker.start();
		}
		return START_NOT_STICKY;
	}

	private synchronized BaseTask next() {
		BaseTask task = UpLoadService.getInstance().getTaskQueue().poll();
		if (task == null) {
			worker = null;
		}
		return task;
	}
}
