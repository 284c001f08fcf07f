/*
 * Registers a location callback that, while user data collection is enabled, copies each reported
 * fix into a BehaviourLocationDTONew. It adds the session, user, account and app details and
 * passes the record to DBCollectOperation for storage.
 */
package com.jh.common.collect;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationService;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.login.ILoginService;

public class LocationRegesiter {

	public static void regesiterListener(Context context){
		JHLocationService.startLocationService(context, new LocationService.ISaveLocation(){

			@Override
			public void saveLocationInfo(LocationInfo location, boolean flag) {
				// The collection switch is checked on every callback, so turning it off stops
				// storage without unregistering. While it is off, each fix is dropped.
				if (CollectConfig.isUserDataCollectionEnabled()) {
					BehaviourLocationDTONew locationInfo = new BehaviourLocationDTONew();
					locationInfo.setLatitude(String.valueOf(location.getLatitude()));
					locationInfo.setLongitude(String.valueOf(location.getLongitude()));
					locationInfo.setLocalTime(location.getTime());
					locationInfo.setProvider(String.valueOf(location.getProvider()));
					locationInfo.setRange(location.getRange());
					locationInfo.setSessionId(CollectConfig.getInstanceId());
					locationInfo.setUserId(ContextDTO.getCurrentUserId());
					locationInfo.setVelocity(location.getVelocity());
					
					locationInfo.setAppId(AppSystem.getInstance().getAppId());
					locationInfo.setAccountId(ILoginService.getIntance().getAccount());
					locationInfo.setInstallSource(AppSystem.getInstance().getAppSource());
					locationInfo.setAppVersion(AppSystem.getInstance().getVersionName());
					
					// Only the first address is kept. A null or empty address list stores an empty
					// description.
					locationInfo.setLocationInfoDescription((location.getAddresses()!=null&&location.getAddresses().size()>0)?location.getAddresses().get(0):"");
					// The flag from the location service is passed through unchanged.
					DBCollectOperation.getInstance(context).saveLocationInfo(locationInfo,flag);
				}
			}});
	}
	
}
