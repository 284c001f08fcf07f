/*
 * Each getInstance call returns a new object that keeps only the application context. The text and
 * duration are captured, and the toast is built and shown in a Runnable posted to the main looper.
 */
package com.jh.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可在任意线程调用的提示，显示总在主线程
 */
public class BaseToastV {
	private Context context;

	private BaseToastV(Context context) {
		this.context = context.getApplicationContext();
	}

	public static BaseToastV getInstance(Context context) {
		return new BaseToastV(context);
	}

	public void showToastShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void showToastLong(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	/**
	 * A new main-looper Handler is made per call, and the toast appears after this method has
	 * returned.
	 */
	private void show(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
