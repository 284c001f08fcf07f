package com.jh.common.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.exception.JHException;

import java.io.File;

/**
 * 上传进度记录：以 GUID（为空时以文件路径）为键，保存续传地址、已上传长度和状态
 */
public class UploadDBCache extends SQLiteOpenHelper {
	private static final int UPLOADING = 0;
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static UploadDBCache instance;
	private Context context;

	public static class QueryResult {
		public String httpUrl;
		public long uploadedLen;
	}

	private UploadDBCache(Context context) {
		super(context, "upload.db", null, 1);
		this.context = context;
	}

	public static synchronized UploadDBCache getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new UploadDBCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE upload (key TEXT PRIMARY KEY, path TEXT, fileLen INTEGER, httpUrl TEXT,"
				+ " uploadedLen INTEGER, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String key(String guid, String path) {
		return TextUtils.isEmpty(guid) ? path : guid;
	}

	/**
	 * 开始上传：文件不存在时抛出异常；同一文件未完成的上传返回其续传位置，否则从头开始记录
	 */
	public synchronized QueryResult startUpload(String path, String guid) throws JHException {
		File file = new File(path);
		if (!file.isFile()) {
			throw new JHException("file not found: " + path);
		}
		String key = key(guid, path);
		QueryResult result = null;
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT httpUrl, uploadedLen FROM upload WHERE key = ? AND path = ? AND fileLen = ? AND state != ?",
				new String[] { key, path, String.valueOf(file.length()), String.valueOf(SUCCESS) });
		if (c.moveToFirst()) {
			result = new QueryResult();
			result.httpUrl = c.getString(0);
			result.uploadedLen = c.getLong(1);
		}
		c.close();
		if (result == null) {
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("path", path);
			values.put("fileLen", file.length());
			values.put("uploadedLen", 0);
			values.put("state", UPLOADING);
			getWritableDatabase().replace("upload", null, values);
		}
		return result;
	}

	public synchronized void updateUploadProcess(String guid, String path, String httpUrl, long uploadedLen) {
		ContentValues values = new ContentValues();
		values.put("httpUrl", httpUrl);
		values.put("uploadedLen", uploadedLen);
		getWritableDatabase().update("upload", values, "key = ?", new String[] { key(guid, path) });
	}

	public void setSuccess(String guid) {
		setState(guid, SUCCESS);
	}

	public void setSuccessByPath(String path) {
		setState(path, SUCCESS);
	}

	public void setFailed(String guid) {
		setState(guid, FAILED);
	}

	public void setFailedByPath(String path) {
		setState(path, FAILED);
	}

	private synchronized void setState(String key, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		getWritableDatabase().update("upload", values, "key = ?", new String[] { key });
	}
}
