/*
 * Downloads APK files and starts their installation, on one of two paths. downLoadAppOnNotify
 * sends APK-typed URLs to NotifyDownLoadService, writing to a cache file named from the URL's MD5,
 * and installs the file when it arrives. showDownLoadProgress prepares a target under a jhDownLoad
 * directory and deletes a stale, tiny finished download. It then shows a cancellable progress
 * dialog while DownloadService runs the task, and forwards events to an optional
 * AppDownLoadListener. The stored context is used for dialogs, toasts, strings and installation.
 */
package com.jh.common.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import com.jh.app.util.BaseToast;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AppDownLoader {

	private Context mContext;

	public AppDownLoader(Context context) {
		mContext = context;
	}
	
	
	public void downLoadAppOnNotify(String downLoadUrl,String mimeType){
		// Any other MIME type, or an empty one, does nothing.
		if(!TextUtils.isEmpty(mimeType)&&mimeType.equalsIgnoreCase("application/vnd.android.package-archive")){
			// Hashing the URL gives the same file name on every request for that URL, so repeat
			// requests target one path.
			String saveFilePath = FileCache.getInstance(mContext).createOtherFile(Md5Util.getMD5Str(downLoadUrl)+"_notice.apk");
			NotifyDownLoadService downLoadService =new NotifyDownLoadService();
			downLoadService.downNotifyTask(mContext, downLoadUrl, saveFilePath, new DownloadListener() {
				
				@Override
				public void setDownloadedSize(float downloadedSize) {

				}
				
				@Override
				public void setDownAllSize(float downLoadAllSize) {
				}
				
				@Override
				public void success(String srcUrl, String saveLocation) {
					
					String localUrlString = saveLocation.replace("file:///", "/");
					File file = new File(localUrlString);
					// A missing or empty file is not installed. The failed callback is also left
					// empty, so no error reaches the user.
					if(file.exists()&&file.length()>0){
						AppInstallUtil.installApp(mContext, localUrlString);
					}
				}
				
				@Override
				public void failed(String srcUrl, Exception e) {
					
				}
			}, mContext.getString(R.string.download_app));
		}
	}

	public void showDownLoadProgress(String downLoadPath, final String downLoadUrl, final AppDownLoadListener listener) {
		String downloadPath;
		// Uses external storage when it is mounted, otherwise the app's internal files directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			downloadPath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "jhDownLoad";
		} else {
			downloadPath = mContext.getFilesDir().getAbsolutePath()
					+ File.separator + "jhDownLoad";
		}
		File file = new File(downloadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// downLoadPath is a name relative to the jhDownLoad directory.
		File targetFile = new File(file, downLoadPath);
		final String targetFilePath = targetFile.getAbsolutePath();
		DownloadDBCache downLoadCache = DownloadDBCache.getInstance(AppSystem
				.getInstance().getContext());
		// Looks up the cache record for this URL and path, so the code below can tell a finished
		// download from a partial one.
		DownloadDBCache.QueryResult qr = downLoadCache.queryCache(downLoadUrl, targetFilePath,
				null);
		// A file is deleted together with its cache record only if it is non-empty, its record
		// shows downloaded length equal to total length, and it is under 5120 bytes. Example: a
		// finished 3000-byte file is deleted and downloaded again, while a partial 3000-byte file
		// is kept.
		if (targetFile.exists()) {
			if (targetFile.length() > 0) {
				if (qr.allLen == qr.downloadedLen) {
					if (targetFile.length() < 5 * 1024) {
						downLoadCache.deleteTable(downLoadUrl, targetFilePath,null);
						targetFile.delete();
					}
				}
			}
		}
		if (!targetFile.exists()) {
			try {
				// If creation fails, the error is only logged and the download still starts.
				targetFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The dialog is built before the listener sees it, so the listener receives the same
			// instance that is then shown.
			final ProgressDialog progress = createProgressDialog(downLoadUrl,listener);
			if(listener!=null){
				listener.showProgress(progress);
			}
			progress.show();
			DownloadService.getInstance().executeAdvanceDownloadTask(
					downLoadUrl, targetFilePath, new DownloadListener() {

						// Set by setDownAllSize and used as the divisor for the percentage.
						float appAllSize;

						@Override
						public void setDownloadedSize(float downloadedSize) {
							// Example: 512000 of 2048000 bytes gives a progress of 25.
							progress.setProgress(Math.round(downloadedSize
									/ appAllSize * 100.0f));
							// The dialog closes as soon as the rounded progress reaches 100, which
							// can be before success is called.
							if (progress.getProgress() == 100) {
								progress.dismiss();
							}
						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {
							appAllSize = downLoadAllSize;
						}

						@Override
						public void success(String srcUrl, String saveLocation) {
							progress.dismiss();
							// The listener hears of success before the file is checked, so it is
							// notified even if installation is refused below.
							if (listener != null) {
								listener.downloadSuccess(srcUrl, saveLocation);
								
							}
							String downFail = mContext.getString(R.string.down_fail);
							if (TextUtils.isEmpty(saveLocation)) {
								BaseToast.getInstance(mContext, downFail).show();
								return;
							} else {
								File app = new File(saveLocation);
								if (app == null || !app.exists()) {
									BaseToast.getInstance(mContext, downFail).show();
									return;
								} else {
									FileInputStream fis = null;
									try {
										fis = new FileInputStream(app);
										// Uses available() as the file size, with the same
										// 5120-byte threshold as the cleanup step. A file this
										// size or smaller is treated as a failed download.
										if (fis.available() > 5 * 1024) {
											AppInstallUtil.installApp(mContext, saveLocation);
										} else {
											BaseToast.getInstance(mContext, downFail).show();
											return;
										}
									} catch (FileNotFoundException e) {
										BaseToast.getInstance(mContext, downFail).show();
										e.printStackTrace();
									} catch (IOException e) {
										BaseToast.getInstance(mContext, downFail).show();
										e.printStackTrace();
									} finally {
										if (fis != null) {
											try {
												fis.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}

						}

						@Override
						public void failed(String srcUrl, Exception e) {
							// The task is stopped before the user and listener are told of the
							// failure.
							DownloadService.getInstance().stopDownload(srcUrl);
							
							String down_fail= AppSystem.getInstance().getContext().getString(R.string.down_fail);
							BaseToast.getInstance(mContext, down_fail).show();
							if(progress!=null){
								progress.dismiss();
							}
							if(listener!=null){
								listener.downloadFailed(srcUrl, e);
							}
						}
					},false);
		} catch (DownloadException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a horizontal 0 to 100 dialog that the back key cannot dismiss. Only its Cancel button
	 * stops the download for that URL, closes the dialog and calls cancelProgress.
	 */
	private ProgressDialog createProgressDialog(final String downLoadUrl,final AppDownLoadListener listener) {
		final ProgressDialog progress = new ProgressDialog(mContext);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(false);
		progress.setCancelable(false);
		progress.setMessage(mContext.getString(R.string.download_holdon));
		progress.setMax(100);
		progress.setButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DownloadService.getInstance().stopDownload(downLoadUrl);
						dialog.dismiss();
						if(listener!=null){
							listener.cancelProgress();
						}
					}

				});
		return progress;
	}

	/**
	 * Lets callers hold the dialog and react to cancel, success and failure.
	 */
	public interface AppDownLoadListener {
		void cancelProgress();

		void showProgress(ProgressDialog progress);

		void downloadSuccess(String srcUrl, String saveLocation);

		void downloadFailed(String srcUrl, Exception e);
	}
}
