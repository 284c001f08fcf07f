/*
 * Builds a short toast on the application context from a string or a string resource; the caller
 * must call show on the returned Toast.
 */
package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

public class BaseToast {

	public static Toast getInstance(Context context, int resId) {
		return getInstance(context, context.getString(resId));
	}

	public static Toast getInstance(Context context, String text) {
		return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
	}
}
