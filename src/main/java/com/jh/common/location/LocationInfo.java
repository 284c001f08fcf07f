/*
 * Wraps one Location, reads its fields on demand, and carries a mutable list of address lines
 * filled by the location service.
 */
package com.jh.common.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 一次定位结果
 */
public class LocationInfo {
	private Location location;
	private List<String> addresses = new ArrayList<String>();

	public LocationInfo(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public String getTime() {
		// Year-month-day with 24-hour time in the default time zone; a new formatter each call
		// avoids sharing SimpleDateFormat, which is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
	}

	public String getProvider() {
		return location.getProvider();
	}

	public float getRange() {
		// Accuracy in meters.
		return location.getAccuracy();
	}

	public float getVelocity() {
		// Speed in meters per second.
		return location.getSpeed();
	}

	public List<String> getAddresses() {
		return addresses;
	}
}
