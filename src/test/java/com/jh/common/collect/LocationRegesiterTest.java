/*
 * Checks that the location listener registered by LocationRegesiter saves fixes to the collect
 * database according to the "enabled" preference. fix sets the preference and then delivers a GPS
 * fix, and the test reads back each stored row's flag and the longitude parsed from its info text.
 */
package com.jh.common.collect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.*;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LocationRegesiterTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The preference is committed before the fix, and the main looper is idled afterwards so the
	 * listener has run before fix returns.
	 */
	private void fix(int minute, boolean collect) {
		app.getSharedPreferences("collect", Context.MODE_PRIVATE).edit().putBoolean("enabled", collect).commit();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116 + minute);
		// Elapsed time is the minute in nanoseconds: minute 2 gives 2 × 60,000,000,000.
		location.setElapsedRealtimeNanos(minute * 60000000000L);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savesEachFixWhileCollectionIsAllowed() {
		LocationRegesiter.regesiterListener(app);
		fix(1, true);
		fix(2, false);
		fix(3, true);
		Cursor c = DBCollectOperation.getInstance(app).getReadableDatabase().rawQuery("SELECT flag, info FROM location", null);
		String rows = "";
		while (c.moveToNext()) {
			// The regex keeps only the Longitude value from the info JSON, padded with spaces,
			// after the flag.
			rows += c.getInt(0) + c.getString(1).replaceAll(".*\"Longitude\":\"([0-9.]+)\".*", " $1 ");
		}
		// Minutes 1, 2 and 3 give longitudes 117, 118 and 119. Only two rows are stored: flag 1
		// with 117.0 and flag 0 with 119.0. The minute-2 fix, sent while collection was off, does
		// not appear.
		assertEquals("1 117.0 0 119.0 ", rows);
	}
}
