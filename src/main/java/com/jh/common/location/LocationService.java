/*
 * Holds only the callback that receives each location fix from JHLocationService.
 */
package com.jh.common.location;

/**
 * 定位服务的回调约定
 */
public class LocationService {

	public interface ISaveLocation {
		/**
		 * @param flag 本次定位服务启动后的第一次定位
		 */
		void saveLocationInfo(LocationInfo location, boolean flag);
	}
}
