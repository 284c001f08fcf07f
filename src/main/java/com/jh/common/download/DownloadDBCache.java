/*
 * Singleton SQLite helper over download.db with one row per key, used by DownloadService to resume
 * transfers. queryCache returns zeros when no row exists, which callers read as nothing downloaded
 * yet.
 */
package com.jh.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 断点下载记录：以 GUID（为空时以网址和本地路径）为键，保存总长度与已下载长度
 */
public class DownloadDBCache extends SQLiteOpenHelper {
	private static DownloadDBCache instance;
	private Context context;

	/**
	 * Both values stay 0 when no row matches the key.
	 */
	public static class QueryResult {
		public long allLen;
		public long downloadedLen;
	}

	private DownloadDBCache(Context context) {
		super(context, "download.db", null, 1);
		this.context = context;
	}

	public static synchronized DownloadDBCache getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DownloadDBCache(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (key TEXT PRIMARY KEY, allLen INTEGER, downloadedLen INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String key(String url, String path, String guid) {
		// With no guid the key joins the two values, so url a and path b give a_b. A non-empty
		// guid is used alone, so different URLs with the same guid share one row.
		return TextUtils.isEmpty(guid) ? url + "_" + path : guid;
	}

	public QueryResult queryCache(String url, String path, String guid) {
		QueryResult result = new QueryResult();
		Cursor c = getReadableDatabase().rawQuery("SELECT allLen, downloadedLen FROM download WHERE key = ?",
				new String[] { key(url, path, guid) });
		if (c.moveToFirst()) {
			result.allLen = c.getLong(0);
			result.downloadedLen = c.getLong(1);
		}
		c.close();
		return result;
	}

	public void updateCache(String url, String path, String guid, long allLen, long downloadedLen) {
		ContentValues values = new ContentValues();
		values.put("key", key(url, path, guid));
		values.put("allLen", allLen);
		values.put("downloadedLen", downloadedLen);
		// replace is insert-or-replace on the primary key, so repeated progress updates keep a
		// single row per key.
		getWritableDatabase().replace("download", null, values);
	}

	public void deleteTable(String url, String path, String guid) {
		// Once the row is gone, the next query returns zeros and a resumable download starts from
		// the beginning.
		getWritableDatabase().delete("download", "key = ?", new String[] { key(url, path, guid) });
	}
}
