/*
 * A row in an about screen that checks for a newer app version when tapped and offers to download
 * it. onClickListener checks the network and submits a BaseActivityClickUpdateTask. That task's
 * callbacks show and hide a loading indicator by casting the context to IDialog; on a normal
 * update they store the reply in updateinfo and call showUpdateSelectView. That dialog builds its
 * text from updateinfo through getUpdateMessage, and its install button starts downloadApp. A
 * failed download shows a dialog whose listener, reDownLoadListener, starts the download again.
 * The IDialog casts need a context that implements IDialog, and the dialog appears only when the
 * context is an Activity.
 */
package com.jh.common.about.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseToast;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.AppDownLoader;
import com.jh.common.download.DownloadService;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.test.R;
import com.jh.common.update.ClickUpdateTask;
import com.jh.dialog.IDialog;
import com.jh.net.NetStatus;

public class CheckUpdateView extends CommonView {

	// 请求信息
	private AboutService service;
	// 下载保存在本地的软件路径
	private String localPath;
	private float appAllSize;
	private DownloadService downloadService;
	/**
	 * Set by the task's forceUpdate and normalUpdate callbacks; getUpdateMessage, downloadApp and
	 * the progress dialog's cancel button all read it, so it must be set before they run.
	 */
	UpdateReponse updateinfo;
	ProgressDialog progress = null;
	private TextView textview_about_name;
	private ImageView iamgeview_jiantou;
	private Dialog updateInfoDialog;
	private String msg1;
	private String msg2;
	private String msg3;
	private Context context;
	ProgressDialog dialog;

	public CheckUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CheckUpdateView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Method initView
	 * 
	 * @description 初始化试图信息
	 */
	public void initView() {
		// Overwrites the context the constructor stored, so later code uses the one returned by
		// getContexts().
		context = getContexts();
		service = new AboutService();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				R.layout.common_about_layout_child_items, this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);
		// The progress dialog's cancel button uses this queue to stop the download of updateinfo's
		// URL.
		downloadService = DownloadService.newDownLoadQueue(2);
	}

	public void setResourcesContent() {
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	/**
	 * @Method createProgressDialog
	 * @description Progreee 进度条
	 */
	private void createProgressDialog() {
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setMessage(context.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadService.stopDownload(updateinfo
								.getDownLoadUrl());
						progress.dismiss();
					}
				});
		progress.show();
	}

	/**
	 * Listener given to the download-failure dialog: it closes that dialog and starts the same
	 * download again.
	 */
	private DialogInterface.OnClickListener reDownLoadListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			downloadApp();
		}
	};

	/**
	 * Mainly fills msg1 to msg3 for the dialog; showUpdateSelectView ignores the returned string.
	 * The three fields are cleared first so that text from an earlier dialog is not appended to.
	 */
	private String getUpdateMessage() {
		String updateMsg = "";
		msg1 = "";
		msg2 = "";
		msg3 = "";
		if (!TextUtils.isEmpty(updateinfo.getDescription())) {
			// The added newline is dropped again by split, which discards trailing empty strings:
			// "A\nB" becomes ["A","B"], and msg2 joins the lines with newlines, each one prefixed
			// by the blank_space string.
			updateMsg += updateinfo.getDescription() + "\n";
			String updateInfo[] = updateMsg.split("\n");
			if (updateInfo != null) {
				msg1 = "新版本功能简介:";
				for (int i = 0; i < updateInfo.length; i++) {
					if (i == 0) {
						msg2 += context.getString(R.string.blank_space)
								+ updateInfo[i];
					} else {
						msg2 += "\n" + context.getString(R.string.blank_space)
								+ updateInfo[i];
					}
				}
			} else {
				msg1 += "新版本功能简介:" + "\n" + updateMsg;
			}
		}
		// msg3 always holds the version label and the traffic warning; the version number is added
		// only when it is non-empty.
		msg3 += "\n版本号:\t";
		if (!TextUtils.isEmpty(updateinfo.getNewVersion())) {
			msg3 += updateinfo.getNewVersion() + "\n";
		}
		msg3 += "非WIFI网络下会消耗您部分流量";
		return updateMsg;
	}

	public void showUpdateSelectView() {
		// The dialog is built only while the context is an Activity that is not finishing;
		// otherwise this method does nothing.
		if (context instanceof Activity
				&& !((Activity) context).isFinishing()) {
			
			getUpdateMessage();
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.layout_update_dialog, null);
			((TextView) dialogView.findViewById(R.id.tvText1)).setText(msg1);
			((TextView) dialogView.findViewById(R.id.tvText2)).setText(msg2);
			((TextView) dialogView.findViewById(R.id.tvText3)).setText(msg3);
			dialogView.findViewById(R.id.redTextview)
					.setVisibility(View.GONE);
			Button mCanleButton = ((Button) dialogView
					.findViewById(R.id.btnCancel));
			Button mSumbitButton = ((Button) dialogView
					.findViewById(R.id.btnSubmit));
			mCanleButton.setText("以后再说");
			mSumbitButton.setText("立即安装");
			mSumbitButton.setTextColor(Color.parseColor("#64B70A"));
			mCanleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateInfoDialog.dismiss();
				}

			});

			mSumbitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 下载App
					downloadApp();
					updateInfoDialog.dismiss();
				}
			});
			// Assigned before any button can be clicked, because both listeners dismiss the dialog
			// through this field.
			updateInfoDialog = new Dialog(context, R.style.process_dialog);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			updateInfoDialog.addContentView(dialogView, params);
			updateInfoDialog.show();
			// The size is applied after show: for a 1080 by 1920 screen as reported by
			// HardwareInfo, the window becomes 918 wide and 1344 tall.
			Window dialogWindow = updateInfoDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			HardwareInfo hardwareInfo = new HardwareInfo(context);
			lp.width = (int) (hardwareInfo.getScreenWidth() * 0.85);
			lp.height = (int) (hardwareInfo.getScreenHeight() * 0.7);
			dialogWindow.setAttributes(lp);
		}
	}

	private void downloadApp() {
		// The file name joins the app label, the new version and the MD5 of the download URL, for
		// example "News2.1" followed by the hash and ".apk", so each version and URL gets its own
		// file.
		String apkName = context.getPackageManager().getApplicationLabel(
				context.getApplicationInfo())
				+ updateinfo.getNewVersion()
				+ Md5Util.getMD5Str(updateinfo.getDownLoadUrl()) + ".apk";
		new AppDownLoader(getContext())
				.showDownLoadProgress(
						apkName,
						updateinfo.getDownLoadUrl(),
						new AppDownLoader.AppDownLoadListener() {

							@Override
							public void showProgress(ProgressDialog dialog) {

							}

							@Override
							public void downloadSuccess(String srcUrl,
									String saveLocation) {

							}

							// Shows dialog 10002 through IDialog, and its listener retries the
							// download.
							@Override
							public void downloadFailed(String srcUrl,
									Exception e) {
								((IDialog) context).showDialog(
										10002,
										context.getString(R.string.down_fail),
										context.getString(R.string.sdcard_full_reload),reDownLoadListener);
							}

							@Override
							public void cancelProgress() {

							}
						});
	}

	private void showRedownloadDialog() {
	}

	public View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Uses the clicked view's context for the network check and the task, not the context
			// field.
			Context context = v.getContext();
			BaseActivity baseActivity = null;
			if (context instanceof BaseActivity) {
				baseActivity = (BaseActivity) context;
			}
			if (!NetStatus.hasNet(context)) {
				BaseToast.getInstance(context, R.string.no_network).show();
				return;
			}
			ConcurrenceExcutor.getInstance().executeTaskIfNotExist(
					new BaseActivityClickUpdateTask(context));
		}
	};

	private class BaseActivityClickUpdateTask extends ClickUpdateTask {
		private ProgressDialog progressDialog;;

		public BaseActivityClickUpdateTask(Context context) {
			super(context);
		}

		public void showLoading(final String loadingString) {
		}

		public void hideLoading() {
		}

		@Override
		public void prepareTask(Void... params) {
			// The loading indicator is shown before the check runs; fail, noUpdate, forceUpdate
			// and normalUpdate each hide it.
			super.prepareTask(params);
			((IDialog) context).showLoading(context
					.getString(R.string.getting_newst_version_info));
		}

		@Override
		public void fail(String error) {
			super.fail(error);
			BaseToast.getInstance(
					context,
					context.getString(R.string.get_version_fail_try_again))
					.show();
			((IDialog) context).hideLoading();
		}

		@Override
		public void noUpdate() {
			super.noUpdate();
			((IDialog) context).hideLoading();
			BaseToast.getInstance(AppSystem.getInstance().getContext(),
					R.string.current_is_newest).show();
		}

		@Override
		public void forceUpdate() {
			// Stores the reply and hides the loading indicator but shows no dialog.
			super.forceUpdate();
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			((IDialog) context).hideLoading();
		}

		@Override
		public void normalUpdate() {
			super.normalUpdate();
			// updateinfo is stored first because showUpdateSelectView reads it.
			CheckUpdateView.this.updateinfo = getUpdateinfo();
			CheckUpdateView.this.showUpdateSelectView();
			((IDialog) context).hideLoading();
		}
	}
}
