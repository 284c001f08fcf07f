package com.jh.dialog;

import android.content.DialogInterface;

/**
 * 页面提供的加载框与提示对话框
 */
public interface IDialog {
	void showLoading(String loadingText);

	void hideLoading();

	void showDialog(int id, String title, String message, DialogInterface.OnClickListener listener);
}
