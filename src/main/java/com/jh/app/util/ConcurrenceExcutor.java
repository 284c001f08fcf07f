/*
 * Runs BaseTasks on a fixed thread pool. The most recently constructed instance is the one
 * getInstance returns, and it is null until some constructor has run.
 */
package com.jh.app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定线程数的任务执行器，构造时成为共享实例
 */
public class ConcurrenceExcutor {
	private static ConcurrenceExcutor instance;
	private ExecutorService pool;
	private List<BaseTask> running = new ArrayList<BaseTask>();

	public ConcurrenceExcutor(int threads) {
		pool = Executors.newFixedThreadPool(threads);
		instance = this;
	}

	public static ConcurrenceExcutor getInstance() {
		return instance;
	}

	/**
	 * 同一类任务仍在执行时不再启动新的
	 */
	public void executeTaskIfNotExist(final BaseTask task) {
		synchronized (running) {
			for (BaseTask t : running) {
				if (t.getClass() == task.getClass()) {
					return;
				}
			}
			// Tracking is by class: a second task of the same class is dropped, with no
			// prepareTask and no callbacks, until the first leaves running.
			running.add(task);
		}
		task.prepareTask();
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					new BaseExcutor(task).run();
				} finally {
					synchronized (running) {
						// The entry is removed after BaseExcutor.run has posted the result, so it
						// can disappear before success or fail runs on the main thread.
						running.remove(task);
					}
				}
			}
		});
	}
}
