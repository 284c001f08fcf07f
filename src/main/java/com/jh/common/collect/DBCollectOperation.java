/*
 * Singleton SQLite helper over collect.db at version 1, with two tables that rows are only added
 * to. Each row stores a JSON or text payload with its insert time in epoch milliseconds.
 * getInstance reuses the helper while the application context stays the same.
 */
package com.jh.common.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.util.GsonUtil;

/**
 * 采集数据库：位置记录与登录（崩溃）信息，以 JSON 保存待上传
 */
public class DBCollectOperation extends SQLiteOpenHelper {
	private static DBCollectOperation instance;
	private Context context;

	private DBCollectOperation(Context context) {
		super(context, "collect.db", null, 1);
		this.context = context;
	}

	public static synchronized DBCollectOperation getInstance(Context context) {
		// The helper is built with the application context, so comparing against
		// getApplicationContext keeps one instance per application.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DBCollectOperation(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE location (info TEXT, flag INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE login (info TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveLocationInfo(BehaviourLocationDTONew dto, boolean flag) {
		ContentValues values = new ContentValues();
		values.put("info", GsonUtil.format(dto));
		// The boolean is stored as 1 or 0, since SQLite has no boolean column type.
		values.put("flag", flag ? 1 : 0);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("location", null, values);
	}

	public void saveLoginInfo(String info) {
		ContentValues values = new ContentValues();
		values.put("info", info);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("login", null, values);
	}
}
