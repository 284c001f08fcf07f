/*
 * Checks that ThemeSet stores the saved index in the jhNews preferences, while setThemeIndex
 * changes the current index and passes style ids on to SampleComponent.
 */
package com.jh.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.jh.common.test.R;
import com.jh.sample.SampleComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeSetTest {

	@Test
	public void savedThemeIndexAppliesItsSkin() {
		Application app = RuntimeEnvironment.getApplication();
		ThemeSet.saveThemeIndex(app, 1);
		SampleComponent.received.clear();
		assertEquals(1, ThemeSet.getThemeIndex(app));
		ThemeSet.setThemeIndex(0);
		assertEquals("[" + R.style.theme_night + ", " + R.style.theme_day + "]", SampleComponent.received.toString());
		assertEquals(0, ThemeSet.getThemeIndex(app));
		// The stored value stays 1: setThemeIndex(0) changes what getThemeIndex returns but leaves
		// the preference alone.
		assertEquals(1, app.getSharedPreferences("jhNews", Context.MODE_PRIVATE).getInt("themeIndex", -1));
	}
}
