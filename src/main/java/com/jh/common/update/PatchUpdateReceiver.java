/*
 * Handles a downloaded incremental update: the expected file type is ".patch", and finishDownLoad
 * receives the saved patch path. It applies the patch to the installed APK in a background
 * MergeFiles task. The merged file is then checked against the optional MD5 and SHA-1 values and
 * installed once the task succeeds. The merge writes newFile in doTask, and success reads it to
 * launch the installer.
 */
package com.jh.common.update;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.cache.FileCache;
import com.jh.common.test.R;
import com.jh.exception.JHException;
import com.jh.util.BaseEncrypt;
import com.jh.util.GUID;

import java.io.File;

public class PatchUpdateReceiver extends UpdateReceiver {

	@Override
	protected String getFileType() {
		return ".patch";
	}

	private class MergeFiles extends BaseTask {
		File originFile;
		File patchFile;
		File newFile;
		/**
		 * Expected digests of the merged APK; when either is null or empty, that check is skipped.
		 */
		String md5;
		String sha1;

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getSha1() {
			return sha1;
		}

		public void setSha1(String sha1) {
			this.sha1 = sha1;
		}

		public MergeFiles(File originFile, File patchFile) {
			this.originFile = originFile;
			this.patchFile = patchFile;
		}

		@Override
		public void doTask() throws JHException {
			FileCache fileCache = FileCache.getInstance(PatchUpdateReceiver.this.context);
			// The temp file gets a fresh GUID name. The size passed is the sum of both inputs, for
			// example a 20 MB APK plus a 3 MB patch gives 23 MB.
			newFile = fileCache.getExternalTmpFile(GUID.getGUID() + ".apk", originFile.length() + patchFile.length());
			// Argument order is the installed APK, the output path, then the patch.
			PatchTools.applay_patch(originFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath());
			// Both checks run after the merge. A mismatch throws JHException, which ends doTask
			// before any install.
			validateMd5(newFile.getAbsolutePath());
			validateSHA1(newFile.getAbsolutePath());
		}

		/**
		 * The comparison ignores case. A hashing error is reported with the same
		 * verification-failed message as a mismatch.
		 */
		private void validateMd5(String path) {
			String auth_fail = AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail);
			if (!TextUtils.isEmpty(md5)) {
				String encryptMD5 = "";
				try {
					encryptMD5 = BaseEncrypt.encryptMD5(path);
				} catch (Exception e) {
					throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
				}
				if (!md5.equalsIgnoreCase(encryptMD5)) {
					throw new JHException(auth_fail);
				}
			}
		}

		private void validateSHA1(String path) {
			String encryptSHA1 = "";
			if (!TextUtils.isEmpty(sha1)) {
				try {
					encryptSHA1 = BaseEncrypt.encryptSHA1(path);
				} catch (Exception e) {
					throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
				}
				if (!sha1.equalsIgnoreCase(encryptSHA1)) {
					throw new JHException(AppSystem.getInstance().getContext().getString(R.string.yanzheng_fail));
				}
			}
		}

		public void fail(String error) {
			super.fail(error);
		}

		public void success() {
			super.success();
			// Installs the APK produced by doTask, so newFile must have been set there.
			AppInstallUtil.installApp(getContext(), newFile.getAbsolutePath());
		}

	}
	
	private MergeFiles mergeFile;

	@Override
	protected void finishDownLoad(String path) {
		// publicSourceDir is the path of the currently installed APK, which serves as the patch
		// base.
		File originFile = new File(context.getApplicationInfo().publicSourceDir);
		File patchFile = new File(path);
		
		ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();
		 // Each finished download replaces the previous task reference.
		 mergeFile = new PatchUpdateReceiver.MergeFiles(originFile, patchFile);
		excutor.executeTaskIfNotExist(mergeFile);
		
	}

}
