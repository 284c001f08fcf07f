/*
 * Base screen that reports foreground state to ForceUpdate on resume and pause, and runs BaseTask
 * objects through BaseExcutor. It also shows toasts, an OK/Cancel alert and a progress dialog for
 * IDialog callers. The progress dialog is dismissed in onDestroy before the activity goes away.
 */
package com.jh.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jh.common.test.R;
import com.jh.common.update.ForceUpdate;
import com.jh.dialog.IDialog;

/**
 * 页面基类：加载框、提示、任务执行，并向强制更新报告前台状态
 */
public class BaseActivity extends Activity implements IDialog {
	/**
	 * Created on the first showLoading call and reused after that, so null means no loading has
	 * been shown yet.
	 */
	private ProgressDialog loading;

	@Override
	protected void onResume() {
		super.onResume();
		ForceUpdate.getInstance().setRunningForeground(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ForceUpdate.getInstance().setRunningForeground(false);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	public void init() {
	}

	public void excuteTask(BaseTask task) {
		new BaseExcutor(task).execute();
	}

	public void showToast(int resId) {
		BaseToast.getInstance(this, resId).show();
	}

	public void showToast(String text) {
		BaseToast.getInstance(this, text).show();
	}

	@Override
	public void showLoading(String loadingText) {
		// A finishing activity gets no dialog, because its window is being torn down.
		if (isFinishing()) {
			return;
		}
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setCancelable(false);
		}
		// The message is set on every call, so a second showLoading while the dialog is visible
		// only changes its text.
		loading.setMessage(loadingText);
		loading.show();
	}

	@Override
	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void showDialog(int id, String title, String message, DialogInterface.OnClickListener listener) {
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(R.string.cancel, null).show();
	}
}
