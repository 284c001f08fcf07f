package com.jh.net.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按用户保存各业务编码的可用域名
 */
public class SwitchIpDBHelper extends SQLiteOpenHelper {
	private static SwitchIpDBHelper instance;
	private Context context;

	private SwitchIpDBHelper(Context context) {
		super(context, "switchip.db", null, 1);
		this.context = context;
	}

	public static synchronized SwitchIpDBHelper getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SwitchIpDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE domain (bizCode TEXT, domain TEXT, userId TEXT, valid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String queryValidDomainByBizCode(String bizCode, String userId) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT domain FROM domain WHERE bizCode = ? AND userId = ? AND valid = 1 ORDER BY rowid DESC LIMIT 1",
				new String[] { bizCode, String.valueOf(userId) });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void saveDomain(String bizCode, String domain, String userId) {
		ContentValues values = new ContentValues();
		values.put("bizCode", bizCode);
		values.put("domain", domain);
		values.put("userId", String.valueOf(userId));
		values.put("valid", 1);
		getWritableDatabase().insert("domain", null, values);
	}
}
