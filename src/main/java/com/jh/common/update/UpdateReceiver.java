/*
 * Turns an update broadcast into an upgrade prompt, then downloads and installs the new package.
 * The static getUpdateIntent methods put an UpdateMessage or an UpdateReponse under the same extra
 * key. onReceive sets context, downUrl, saveFilePath and the three message lines, then calls
 * showUpdateDialog. The dialog buttons and the download listener read those fields later, so they
 * rely on an earlier onReceive that had a non-null payload. updateDialog is static and is checked
 * under a lock, so only one prompt is shown even across instances. registerReceiver has to run
 * before any broadcast arrives, and unregisterReceiver undoes it.
 */
package com.jh.common.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.app.util.BaseToast;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.test.R;
import com.jh.dialog.SystemAlertDialog;
import com.jh.exception.JHException;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver{
	/**
	 * Set to the application context only in onReceive. Every listener below uses it, so it stays
	 * null until a broadcast with a payload has arrived.
	 */
	protected Context context;
	/**
	 * Extra key shared by both update actions.
	 */
	private static final String UPDATEAPPINFO = "com.jh.updateApp.new";
	private static final String UPDATEAPPACTION = "com.jh.updateApp.action";
	private static final String UPDATEACTIVEAPPACTION = "com.jh.updateApp.active.action";
	private String downUrl;
	private String saveFilePath;
	private String msg1; //第一行内容
	private String msg2; //第二行内容
	private String msg3; //第三行内容
	/**
	 * Override point: the returned suffix ends saveFilePath.
	 */
	protected String getFileType(){
		return ".apk";
	}
	protected void finishDownLoad(String path){
		String filepath = path.replace("file:///", "/");
		File file = new File(filepath);
		if(file.exists() && file.length() > 0){
			//安装apk
			AppInstallUtil.installApp(context, filepath);
		}
		
	}
	
	public UpdateReceiver(){
		
	}
	
	/**
	 * DownloadManager completion is also subscribed, but onReceive takes no action for it.
	 */
	public void registerReceiver(Context context){
		IntentFilter filter = new IntentFilter(UPDATEAPPACTION);
		filter.addAction(UPDATEACTIVEAPPACTION);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(this, filter);
	}
	 /**
	  * Used as the positive button of the plain dialog and as the retry button of the failure
	  * dialog. It clears updateDialog first so a later broadcast can prompt again. A JHException
	  * from starting the download becomes a toast.
	  */
	 public DialogInterface.OnClickListener downLoadListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					updateDialog = null;
					NotifyDownLoadService down = new NotifyDownLoadService();
					down.downNotifyTask(context, downUrl, saveFilePath,
							downAppListener, null);

				} catch (JHException e) {
					BaseToastV.getInstance(context).showToastLong( context.getString(R.string.down_fail));
				}
			}
		};
		/**
		 * Null means no prompt is showing. It is shared by all instances and read and written
		 * under the AppSystem lock.
		 */
		private static SystemAlertDialog updateDialog;
		/**
		 * Progress callbacks are ignored. A failure offers downLoadListener again as a retry, and
		 * a success passes the saved path to the overridable finishDownLoad.
		 */
		public DownloadListener downAppListener = new DownloadListener() {

			@Override
			public void setDownloadedSize(float percent) {
			}

			@Override
			public void setDownAllSize(float allSize) {
			}

			@Override
			public void failed(String appName, Exception exception) {
				SystemAlertDialog.showSystemDialog(context,
						context.getString(R.string.down_fail),
						context.getString(R.string.sdcard_full_reload),
						downLoadListener);
			}

			@Override
			public void success(String appName, final String saveFilePath) {
				finishDownLoad(saveFilePath);
			}
		};
		/**
		 * msg1 is empty only when getUpdateMessage saw an empty description. In that case a plain
		 * text dialog is shown; otherwise the three-line custom layout is shown.
		 */
		private void showUpdateDialog(String msg) {
			
			// Locking on the AppSystem instance stops two broadcasts from both seeing null and
			// each opening a dialog.
			synchronized (AppSystem.getInstance()) {
				if (updateDialog == null) {
					if (TextUtils.isEmpty(msg1)) {
						String content = "";
						if (TextUtils.isEmpty(msg)) {
							content = context.getString(R.string.findout_new_version)
									+ context.getString(R.string.please_click_to_upgrage);
						} else {
							// Literal "null" text is removed, for example "Fixes null" becomes
							// "Fixes ".
							content = msg.replace("null", "");
						}

						updateDialog = SystemAlertDialog.showSystemDialog(
								context, context.getString(R.string.upgrage),
								content, downLoadListener,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										updateDialog = null;
									}
								});
					} else {
						View v = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);
						TextView text1 = (TextView)v.findViewById(R.id.tvText1);
						TextView text2 = (TextView)v.findViewById(R.id.tvText2);
						TextView text3 = (TextView)v.findViewById(R.id.tvText3);
						text1.setText(msg1);
						text2.setText(msg2);
						text3.setText(msg3);
						v.findViewById(R.id.redTextview).setVisibility(View.GONE);
						Button cancelButton = ((Button) v.findViewById(R.id.btnCancel));
						Button submitButton = ((Button) v.findViewById(R.id.btnSubmit));
						cancelButton.setText("以后再说");
						submitButton.setText("立即安装");
						submitButton.setTextColor(Color.parseColor("#64B70A"));
						// The layout's own buttons dismiss the dialog by hand and then clear the
						// static reference so a new prompt can appear.
						cancelButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								updateDialog.getDialog().dismiss();
								updateDialog = null;
							}
						});
						submitButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								try {
									updateDialog.getDialog().dismiss();
									updateDialog = null;
									NotifyDownLoadService down = new NotifyDownLoadService();
									down.downNotifyTask(context, downUrl, saveFilePath,
											downAppListener, null);
								} catch (JHException e) {
									BaseToastV.getInstance(context).showToastLong( context.getString(R.string.down_fail));
								}
							}
						});
						// The layout buttons above only dismiss or download. The dialog-level
						// negative listener passed here instead exits the app through AppManager.
						updateDialog = SystemAlertDialog.showSystemDialogWidthLayout(context, 
								context.getString(R.string.upgrage), msg,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									updateDialog = null;
									NotifyDownLoadService down = new NotifyDownLoadService();
									down.downNotifyTask(context, downUrl, saveFilePath,
											downAppListener, null);

								} catch (JHException e) {
									BaseToastV.getInstance(context).showToastLong( context.getString(R.string.down_fail));
								}
							}
						},
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										AppManager.getInstance();
										AppManager.exitApp(context);
									}
						}, true, "立即安装", "以后再说", v, R.style.process_dialog);
						// Cancelling, for example with the back key, clears the static reference.
						// The null check covers a button having cleared it already.
						updateDialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								if (updateDialog != null) {
									updateDialog.getDialog().dismiss();
									updateDialog = null;
								}
							}
						});
					}
				}
			}
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Reset on every broadcast because getUpdateMessage appends to msg2 and msg3 with +=.
		msg1 = "";
		msg2 = "";
		msg3 = "";
		
		if(action.equalsIgnoreCase(UPDATEAPPACTION)){
			//开启应用更新
			UpdateMessage info =(UpdateMessage) intent.getSerializableExtra(UPDATEAPPINFO);
			if(info != null){
				this.context = context.getApplicationContext();
				// versionCode must be a decimal integer string, because parseInt throws on
				// anything else.
				boolean newest = PacketManagerImp.getInstance(context).isNewest(info.getPackageCode(), Integer.parseInt(info.getVersionCode()));
				// When not newest, the file name joins package name, "v", version code, the MD5 of
				// the URL, "_notice" and getFileType(). For example, package "com.a" at version
				// "5" gives ".../JHDownLoad/com.av5_<md5>_notice.apk".
				if(newest){
					//已经是最新
					BaseToast.getInstance(context, R.string.currentversionishighest).show();
				} else {
					//更新
						saveFilePath = Environment.getExternalStorageDirectory()+"//JHDownLoad//"+ info.getPackageName()+"v"+info.getVersionCode()+"_"+Md5Util.getMD5Str(info.getUrl())+"_notice"+getFileType();
						downUrl = info.getUrl();
						if(TextUtils.isEmpty(downUrl)){
							//链接不能为空
							BaseToast.getInstance(context, R.string.update_fail_please_update_hand).show();
						}else{
							// The return value is ignored: only the msg fields it fills matter.
							// The plain-dialog text is the fixed upgrageornot string.
							getUpdateMessage(info.getMessage(), info.getVersionName());
							showUpdateDialog(this.context.getString(R.string.upgrageornot));
						}
					
				}
			} else {
				BaseToast.getInstance(context, R.string.update_fail_please_update_hand).show();
			}
			
		} else if(action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			// nothing to do
		} else if(action.equalsIgnoreCase(UPDATEACTIVEAPPACTION)){
			//开启应用更新
			UpdateReponse info =(UpdateReponse) intent.getSerializableExtra(UPDATEAPPINFO);
			if(info != null){
				this.context = context.getApplicationContext();
				getUpdateMessage(info.getDescription(), info.getNewVersion());
				// This name uses the app's label and the new version, with no "v" between them.
				saveFilePath =  Environment.getExternalStorageDirectory()+"//JHDownLoad//"+ this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString()+info.getNewVersion()+"_"+Md5Util.getMD5Str(info.getDownLoadUrl())+"_notice"+getFileType();
				downUrl = info.getDownLoadUrl();
				// The raw description is passed along. If it is empty, msg1 is empty too, so the
				// plain dialog shows the default new-version text.
				showUpdateDialog(info.getDescription());
			} 
			
		}
		
	}
	/**
	 * Trace: description "A\nB" and version "2.0" give result "A\nB\n". split drops the trailing
	 * empty piece, giving ["A","B"]. msg2 becomes blank+"A"+"\n"+blank+"B", and msg3 becomes
	 * "\n版本号:\t2.0\n" plus the traffic notice.
	 */
	private String getUpdateMessage(String description,String newVersion) {
		String result = "";
		if (!TextUtils.isEmpty(description)) {
			result += description + "\n";
		}
		if (!TextUtils.isEmpty(result)) {
			String[] msg = result.split("\n");
			if (msg != null) {
				msg1 = "新版本功能简介:";
				for (int i = 0; i < msg.length; i++) {
					if (i == 0) {
						msg2 += context.getString(R.string.blank_space) + msg[i] ;
					} else {
						msg2 += "\n" + context.getString(R.string.blank_space) + msg[i];
					}
				}
			} else {
				msg1 += "新版本功能简介:" + "\n" + result ;
			}
			
		}
		// msg3 always gets the version label and the notice; the version itself is added only when
		// present.
		msg3 += "\n版本号:\t";
		if (!TextUtils.isEmpty(newVersion)) {
			msg3 += newVersion + "\n";
		}
		msg3 += "非WIFI网络下会消耗您部分流量";
		return result;
	}
	/**
	 * The intent is limited to the caller's own package and uses the action handled by the
	 * UpdateReponse branch.
	 */
	public static Intent getUpdateIntent(UpdateReponse response,Context context){
		Intent intent = new Intent();
		intent.setAction(UPDATEACTIVEAPPACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(UPDATEAPPINFO, response);
		return intent;
	}
	/**
	 * The intent targets the package named by packageCode, the same code onReceive checks with
	 * isNewest.
	 */
	public static Intent getUpdateIntent(UpdateMessage messaegInfo){
		Intent intent = new Intent();
		intent.setAction(UPDATEAPPACTION);
		intent.setPackage(messaegInfo.getPackageCode());
		intent.putExtra(UPDATEAPPINFO, messaegInfo);
		return intent;
	}
	/**
	 * Android throws IllegalArgumentException if this receiver was never registered with that
	 * context.
	 */
	public void unregisterReceiver(Context context){
		context.unregisterReceiver(this);
	}

}
