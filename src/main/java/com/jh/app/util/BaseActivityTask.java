/*
 * Shows the activity's loading dialog in prepareTask and hides it in success or fail, in each case
 * only when the activity implements IDialog. A subclass that overrides success or fail must call
 * super, or the dialog stays up.
 */
package com.jh.app.util;

import android.app.Activity;

import com.jh.dialog.IDialog;

/**
 * 页面任务：执行期间显示加载文字
 */
public abstract class BaseActivityTask extends BaseTask {
	protected Activity activity;
	private String loadingText;

	public BaseActivityTask(Activity activity, String loadingText) {
		this.activity = activity;
		this.loadingText = loadingText;
	}

	@Override
	public void prepareTask(Void... params) {
		if (activity instanceof IDialog) {
			((IDialog) activity).showLoading(loadingText);
		}
	}

	@Override
	public void success() {
		hideLoading();
	}

	/**
	 * BaseTask.fail(JHException) delegates here, so a failure reported as an exception also hides
	 * the dialog.
	 */
	@Override
	public void fail(String errorMessage) {
		hideLoading();
	}

	private void hideLoading() {
		if (activity instanceof IDialog) {
			((IDialog) activity).hideLoading();
		}
	}
}
