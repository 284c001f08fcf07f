package com.jh.common.upload;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

/**
 * 包装一个任务：执行它并取得它的结果，取消时一并取消它
 */
public class IRetryTask extends BaseTask {
	protected BaseTask task;

	public IRetryTask(BaseTask task) {
		this.task = task;
	}

	@Override
	public void doTask() throws JHException {
		try {
			task.doTask();
		} catch (JHException e) {
			// 结果记在被包装的任务上：回调读取的是它
			task.setSuccessFlag(false);
			task.setException(e);
		}
		setSuccessFlag(task.isSuccess());
		setException(task.getException());
	}

	@Override
	public void cancel() {
		super.cancel();
		task.cancelTask();
	}
}
