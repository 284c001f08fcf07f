/*
 * Builds file paths under a root that is chosen again on every call from the external storage
 * state. getDir creates the lower-cased enum subdirectory (temp, image or other) each time. File
 * names come from the caller, an MD5 of a URL, or a GUID.
 */
package com.jh.common.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.jh.common.app.util.Md5Util;
import com.jh.util.GUID;

import java.io.File;

/**
 * 文件缓存目录：存储卡可用时放在存储卡上，否则放在应用目录；每种文件一个子目录
 */
public class FileCache {
	private static FileCache instance;
	private Context context;

	public enum FileEnum {
		TEMP, IMAGE, OTHER
	}

	private FileCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FileCache getInstance(Context context) {
		// The instance is rebuilt whenever a different application context arrives, so the
		// singleton follows the latest one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new FileCache(context);
		}
		return instance;
	}

	private File getRoot() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// With external storage mounted, the root is jh/<package> on it; otherwise it is the
			// app's internal files directory, so the location can differ between calls.
			return new File(Environment.getExternalStorageDirectory(), "jh/" + context.getPackageName());
		}
		return context.getFilesDir();
	}

	private File getDir(FileEnum type) {
		File dir = new File(getRoot(), type.name().toLowerCase());
		// Created on demand; an existing directory is left as it is.
		dir.mkdirs();
		return dir;
	}

	public String createOtherFile(String name) {
		return new File(getDir(FileEnum.OTHER), name).getAbsolutePath();
	}

	/**
	 * 临时文件：存储卡剩余空间不足 size 时放到应用缓存目录
	 */
	public File getExternalTmpFile(String name, long size) {
		File dir = getDir(FileEnum.TEMP);
		// For example, with 5 MB free and a size of 8 MB the file goes to the app cache directory
		// instead. A size of -1, meaning unknown, never triggers the switch.
		if (new StatFs(dir.getAbsolutePath()).getAvailableBytes() < size) {
			dir = context.getCacheDir();
		}
		return new File(dir, name);
	}

	/**
	 * 网址对应的本地文件，以网址的 MD5 命名
	 */
	public String getLocalFileAbsoluteName(String url, FileEnum type) {
		return new File(getDir(type), Md5Util.getMD5Str(url)).getAbsolutePath();
	}

	public String createTempFile(FileEnum type) {
		return new File(getDir(type), GUID.getGUID()).getAbsolutePath();
	}
}
