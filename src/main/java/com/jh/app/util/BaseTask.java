/*
 * Holds the outcome that an executor writes on the worker thread and reads back on the main
 * thread. successFlag starts true and is cleared on failure, and exception holds the cause.
 */
package com.jh.app.util;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;

/**
 * 后台任务：prepareTask 在主线程，doTask 在工作线程，之后在主线程回调 success 或 fail
 */
public abstract class BaseTask {
	/**
	 * Volatile, so a cancel set on one thread is seen when another thread checks isCancel.
	 */
	private volatile boolean cancel = false;
	private boolean successFlag = true;
	private JHException exception;

	public abstract void doTask() throws JHException;

	public void prepareTask(Void... params) {
	}

	public void success() {
	}

	public void fail(String errorMessage) {
	}

	public void fail(JHException e) {
		// Passes on the message, or null when no exception is given, so a subclass that overrides
		// only fail(String) receives both paths.
		fail(e == null ? null : e.getMessage());
	}

	public void cancel() {
		cancel = true;
	}

	/**
	 * Sets the flag itself before calling cancel(), so it is set even if a subclass overrides
	 * cancel without calling super.
	 */
	public void cancelTask() {
		cancel = true;
		cancel();
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	public boolean isSuccess() {
		return successFlag;
	}

	public void setException(JHException exception) {
		this.exception = exception;
	}

	public JHException getException() {
		return exception;
	}

	public Context getContext() {
		return AppSystem.getInstance().getContext();
	}
}
