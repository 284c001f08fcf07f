/*
 * Runs one BaseTask: prepareTask on the thread that calls execute, doTask on a new thread, then
 * success or fail on the main thread.
 */
package com.jh.app.util;

import android.os.Handler;
import android.os.Looper;

import com.jh.exception.JHException;

/**
 * 在新线程中执行一个任务，结果回到主线程
 */
public class BaseExcutor implements Runnable {
	/**
	 * One handler bound to the main looper serves every instance.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private BaseTask task;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	public void execute() {
		task.prepareTask();
		new Thread(this).start();
	}

	/**
	 * 在当前线程执行 doTask，再把 success 或 fail 交给主线程
	 */
	@Override
	public void run() {
		try {
			task.doTask();
		} catch (JHException e) {
			// Both caught kinds mark the task failed; a RuntimeException is wrapped so
			// getException holds a JHException either way.
			task.setSuccessFlag(false);
			task.setException(e);
		} catch (RuntimeException e) {
			task.setSuccessFlag(false);
			task.setException(new JHException(e));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A task cancelled while doTask was running gets neither success nor fail.
				if (task.isCancel()) {
					return;
				}
				if (task.isSuccess()) {
					task.success();
				} else {
					// A failure with no stored exception still reaches fail with a fresh
					// JHException instead of null.
					task.fail(task.getException() == null ? new JHException() : task.getException());
				}
			}
		});
	}
}
