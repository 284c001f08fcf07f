/*
 * Keeps the selected theme index in a static field, loads it lazily from the "jhNews" preferences
 * and applies it through SkinProcessor as a decimal string. setThemeIndex applies and caches an
 * index but does not store it, and saveThemeIndex only stores it, so a change needs both calls to
 * persist.
 */
package com.jh.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

public class ThemeSet {
	public static final int INIT_INDEX = -1;
	private static final int UNINIT_INDEX = -2;

	/**
	 * A value of -2 means not yet loaded. The first getThemeIndex call reads the stored value,
	 * with -1 as the default, and applies it.
	 */
	private static int themeIndex = UNINIT_INDEX;

	public static int getThemeIndex(Context context) {
		if (themeIndex <= UNINIT_INDEX) {
			SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("jhNews",
					Context.MODE_PRIVATE);

			themeIndex = sharedPreferences.getInt("themeIndex", INIT_INDEX);
			
			SkinProcessor.getInstance(AppSystem.getInstance().getContext()).setTheme(themeIndex+"");
		
		}

		
		return themeIndex;

	}
	
	public static void setThemeIndex(int index) {
		SkinProcessor.getInstance(AppSystem.getInstance().getContext()).setTheme(index+"");
		ThemeSet.themeIndex = index;
	}
	
	
	public static void saveThemeIndex(Context context, int index) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("jhNews",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putInt("themeIndex", index);

		editor.commit();
	}

}
