/*
 * Registers one listener with each enabled location provider except passive, asking for updates on
 * the main thread with a 60-second minimum interval. Each fix is wrapped in LocationInfo and given
 * the first address line from reverse geocoding when one is found. It is then passed to
 * ISaveLocation with a flag that is true only for the first fix after this start.
 */
package com.jh.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * 通过系统 LocationManager 监听定位，每次定位交给 ISaveLocation
 */
public class JHLocationService {
	private static final long MIN_TIME = 60 * 1000;

	public static void startLocationService(final Context context, final LocationService.ISaveLocation save) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		LocationListener listener = new LocationListener() {
			// One listener instance serves all providers, so only the very first fix from any of
			// them is marked first.
			private boolean first = true;

			@Override
			public void onLocationChanged(Location location) {
				LocationInfo info = new LocationInfo(location);
				try {
					List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && list.size() > 0) {
						info.getAddresses().add(list.get(0).getAddressLine(0));
					}
				} catch (Exception e) {
					// A geocoding failure still saves the fix, only without an address.
					e.printStackTrace();
				}
				save.saveLocationInfo(info, first);
				first = false;
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Only providers enabled now get the listener; onProviderEnabled does nothing, so a
		// provider enabled later is not picked up.
		for (String provider : manager.getProviders(true)) {
			// passive 转发其他来源的定位，再听它每次定位会收到两次
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				// Distance 0 means updates are not filtered by movement.
				manager.requestLocationUpdates(provider, MIN_TIME, 0, listener, Looper.getMainLooper());
			}
		}
	}
}
