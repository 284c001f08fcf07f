/*
 * Runs the mandatory-upgrade prompt as one shared instance. forceUpdate stores the response,
 * builds three text blocks with getUpdateMessage, and records the package size and URL. It shows
 * updateDialog only when no dialog is already up and the foreground flag has been set true through
 * setRunningForeground. Choosing install starts downloadApp, which shows a non-cancelable progress
 * dialog as a system alert; if the download fails, the user can retry or cancel. Every way of
 * declining exits the app while the foreground flag is true. Otherwise it only clears isShowing,
 * so a later forceUpdate can show the prompt again.
 */
package com.jh.common.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.app.util.Md5Util;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.common.test.R;
import com.jh.dialog.SystemAlertDialog;

public class ForceUpdate {

	/**
	 * Created eagerly when the class loads, so AppSystem must already hold a context then; the
	 * context field below reads it once at construction.
	 */
	private static ForceUpdate instance = new ForceUpdate();
	private UpdateReponse updateInfo;
	private String msg1, msg2, msg3;
	/**
	 * False by default, so forceUpdate shows no upgrade dialog until setRunningForeground(true) is
	 * called.
	 */
	private boolean isRunningForeground = false;
	/**
	 * Prevents stacking dialogs. updateDialog sets it; a finished download, or a decline while not
	 * in the foreground, clears it.
	 */
	private boolean isShowing = false;

	public static ForceUpdate getInstance() {
		return instance;
	}

	Context context = AppSystem.getInstance().getContext();

	ProgressDialog progress = null;
	float appAllSize = 0;
	private DownloadService downloadService = DownloadService.newDownLoadQueue(2);
	String appDownUrl = "";
	String savePath = "";

	public void forceUpdate(UpdateReponse updateInfos) {
		updateInfo = updateInfos;
		String title = "升级提醒";
		// A null response still shows an error dialog, whatever the isShowing and foreground flags
		// are. The upgrade dialog below is skipped because it requires a non-null response.
		if (updateInfo == null) {
			String message = "更新信息获取失败！！！";
			appDownUrl = "default";
			appAllSize = 0;
			updateDialogError(context, title, message);
		} else {
			getUpdateMessage();
			appAllSize = updateInfo.getPackageSize();
			appDownUrl = updateInfo.getDownLoadUrl();
		}

		if (updateInfo != null && !isShowing && isRunningForeground) {
			updateDialog(context, title, msg1, msg2, msg3);
		}
		// Stored even when null, replacing any earlier response held by JHApplication.
		JHApplication.UpdateResponse = updateInfos;
	}

	// 获取更新消息
	private String getUpdateMessage() {
		// Fills msg1 with a header, msg2 with the description lines, and msg3 with the version and
		// a data-usage note. Example: description "A\nB" becomes "A\nB\n", which splits into
		// ["A","B"] because String.split drops trailing empty strings. msg2 then becomes
		// blank_space+"A", a newline, and blank_space+"B". An empty description leaves msg1 and
		// msg2 empty.
		String message = "";
		msg1 = "";
		msg2 = "";
		msg3 = "";
		// 更新消息
		if (!TextUtils.isEmpty(updateInfo.getDescription())) {
			message = message + updateInfo.getDescription() + "\n";
			String[] split = message.split("\n");
			if (split != null) {
				msg1 = "新版本功能简介:";
				for (int i = 0; i < split.length; i++) {
					if (i == 0) {
						msg2 = msg2 + context.getString(R.string.blank_space) + split[i];
					} else {
						msg2 = msg2 + "\n" + context.getString(R.string.blank_space) + split[i];
					}

				}
			} else {
				msg1 = msg1 + "新版本功能简介:\n" + message;
			}
		}
		// msg3 always gets the version label and the data note, even when the version is empty.
		msg3 = msg3 + "\n版本号:\t";
		// 版本号
		if (!TextUtils.isEmpty(updateInfo.getNewVersion())) {
			msg3 = msg3 + updateInfo.getNewVersion() + "\n";
		}
		msg3 = msg3 + "非WIFI网络下会消耗您部分流量";
		return message;
	}

	// 下载app
	private void downloadApp() {
		// The name joins the app label, the new version, Md5Util's string for the download URL and
		// "force.apk". The same version served from a different URL therefore gets a different
		// file name.
		String filename = context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
				+ updateInfo.getNewVersion() + Md5Util.getMD5Str(updateInfo.getDownLoadUrl()) + "force.apk";
		AppDownLoader appDownLoader = new AppDownLoader(context);
		appDownLoader.showDownLoadProgress(filename, updateInfo.getDownLoadUrl(), new AppDownLoader.AppDownLoadListener() {
			@Override
			public void showProgress(ProgressDialog progress) {
				progress.setCancelable(false);
				progress.setCanceledOnTouchOutside(false);
				progress.setMessage(context.getString(R.string.download_holdon));
				// TYPE_SYSTEM_ALERT lets the progress window appear without an activity window;
				// this requires the overlay permission.
				progress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}

			@Override
			public void downloadSuccess(String srcUrl, String saveLocation) {
				// A finished download only clears isShowing here.
				isShowing = false;
			}

			@Override
			public void downloadFailed(String srcUrl, Exception e) {

				// Offers a retry through reDownLoadListener or a cancel through
				// cancelDownLoadListener.
				SystemAlertDialog.showSystemDialog(context, context.getString(R.string.down_fail),
						context.getString(R.string.sdcard_full_reload), reDownLoadListener, cancelDownLoadListener);
			}

			@Override
			public void cancelProgress() {
				if (isRunningForeground) {
					AppManager.exitApp(context);
				} else {
					isShowing = false;
				}
			}
		});

	}

	/**
	 * Assigned in updateDialog and used by the custom buttons' listeners, which run only after the
	 * dialog is shown and this field is set.
	 */
	SystemAlertDialog systemDialog = null;

	// 显示定制对话框
	@SuppressWarnings("deprecation")
	private void updateDialog(final Context context, String title, String msg1, String msg2, String msg3) {
		// Set before the dialog is built, so a repeated forceUpdate call sees a dialog in
		// progress.
		isShowing = true;
		LayoutInflater mInflater = LayoutInflater.from(context);
		View layout1 = mInflater.inflate(R.layout.layout_update_dialog, null);
		TextView tvText1 = (TextView) layout1.findViewById(R.id.tvText1);
		tvText1.setText(msg1);
		TextView tvText2 = (TextView) layout1.findViewById(R.id.tvText2);
		tvText2.setText(msg2);
		TextView tvText3 = (TextView) layout1.findViewById(R.id.tvText3);
		tvText3.setText(msg3);
		Button btnCancel = (Button) layout1.findViewById(R.id.btnCancel);
		Button btnSubmit = (Button) layout1.findViewById(R.id.btnSubmit);
		btnCancel.setText("以后再说");
		btnSubmit.setText("立即安装");
		btnSubmit.setTextColor(Color.parseColor("#64B70A"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isRunningForeground) {
					AppManager.getInstance();
					AppManager.exitApp(context);
				} else {
					isShowing = false;
					systemDialog.getDialog().dismiss();
				}
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadApp();
				systemDialog.getDialog().dismiss();
			}
		});
		// The custom layout supplies the content. The DialogInterface listeners give the dialog's
		// own buttons the same install and decline behaviour as the custom buttons.
		systemDialog = SystemAlertDialog.showSystemDialogWidthLayout(context, title, msg1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApp();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isRunningForeground) {
					AppManager.getInstance();
					AppManager.exitApp(context);
				} else {
					isShowing = false;
					dialog.dismiss();
				}
			}
		}, true,"立即安装","以后再说",layout1,R.style.process_dialog);
		// Back-key or outside cancellation is treated like "以后再说".
		systemDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (isRunningForeground) {
					AppManager.getInstance();
					AppManager.exitApp(context);
				} else {
					isShowing = false;
					dialog.dismiss();
				}
			}
		});
	}

	// 显示定制对话框
	@SuppressWarnings("deprecation")
	private void updateDialogError(final Context context, String title, String message) {
		// The error dialog has one handler: it exits the app in the foreground, otherwise it only
		// dismisses the dialog.
		SystemAlertDialog.showSystemDialog(context, title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isRunningForeground) {
					AppManager.getInstance();
					AppManager.exitApp(context);
				} else {
					isShowing = false;
					dialog.dismiss();
				}
			}
		}, false);
	}

	/**
	 * 重新下载app
	 */
	private DialogInterface.OnClickListener reDownLoadListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which) {
			// Closes the failure dialog before downloadApp builds a fresh AppDownLoader for
			// another attempt.
			dialog.dismiss();
			downloadApp();
		}
	};

	/**
	 * 取消下载
	 */
	private DialogInterface.OnClickListener cancelDownLoadListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which) {
			dialog.dismiss();
			if (isRunningForeground) {
				AppManager.exitApp(context);
			} else {
				isShowing = false;
			}
		}
	};

	public boolean isRunningForeground() {
		return isRunningForeground;
	}

	/**
	 * Also decides whether declining exits the app (true) or just closes the prompt (false).
	 */
	public void setRunningForeground(boolean isRunningForeground) {
		this.isRunningForeground = isRunningForeground;
	}

}
