package com.jh.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.jh.common.test.R;

/**
 * 系统级提示框（TYPE_SYSTEM_ALERT），可以用应用的上下文弹出
 */
public class SystemAlertDialog {
	private Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener) {
		return showSystemDialog(context, title, message, okListener, null);
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return showSystemDialogWidthLayout(context, title, message, okListener, cancelListener, true,
				context.getString(android.R.string.ok), context.getString(R.string.cancel), null, 0);
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, boolean cancelable) {
		return showSystemDialogWidthLayout(context, title, message, okListener, null, cancelable,
				context.getString(android.R.string.ok), null, null, 0);
	}

	/**
	 * 有 layout 时以它为内容（按钮由布局自己处理），否则显示标题、内容和确定、取消按钮
	 */
	public static SystemAlertDialog showSystemDialogWidthLayout(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,
			boolean cancelable, String okText, String cancelText, View layout, int theme) {
		SystemAlertDialog systemDialog = new SystemAlertDialog();
		if (layout != null) {
			systemDialog.dialog = new Dialog(context, theme);
			systemDialog.dialog.setContentView(layout);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
					.setPositiveButton(okText, okListener);
			if (cancelText != null) {
				builder.setNegativeButton(cancelText, cancelListener);
			}
			systemDialog.dialog = builder.create();
		}
		systemDialog.dialog.setCancelable(cancelable);
		systemDialog.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		systemDialog.dialog.show();
		return systemDialog;
	}
}
