/*
 * Builds three service URLs by appending a path to a base domain from AddressConfig.getAddress.
 * init reads assets/approvaladdress.xml into a string map. Only when its approvalFlag entry is "1"
 * do the getters take their paths from that map; otherwise they append fixed paths.
 */
package com.jh.common.app.application;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class ApprovalAddress {

	private static ApprovalAddress config = new ApprovalAddress();

	HashMap<String, String> appMaps;
	/**
	 * Stays false until init finds "1", so before init every getter uses its fixed path and never
	 * reads appMaps, which is still null then.
	 */
	private boolean approvalFlag = false;

	private ApprovalAddress() {

	}

	public boolean isApprovalFlag() {
		return approvalFlag;
	}

	/**
	 * The base comes from the "APPAddressPro" id, which must exist in AddressConfig's loaded map.
	 */
	public String getUpdateUrl() {
		String updateUrl = "";
		if (approvalFlag) {
			updateUrl = AddressConfig.getInstance().getAddress("APPAddressPro")
					+ appMaps.get("updateUrl");
		} else {
			updateUrl = AddressConfig.getInstance().getAddress("APPAddressPro")
					+ "Jinher.AMP.App.SV.CheckUpdateSV.svc/CheckUpdate";
		}
		return updateUrl;
	}

	public String getGetShareUrl() {
		String getShareContentUrl = "";
		if (approvalFlag) {
			getShareContentUrl = AddressConfig.getInstance().getAddress("FaceShareUrl")
					+ appMaps.get("getshareUrl");
		} else {
			getShareContentUrl = AddressConfig.getInstance().getAddress("FaceShareUrl")
					+ "Jinher.AMP.App.SV.ShareInfoSV.svc/GetAppShareContentInfos";
		}
		return getShareContentUrl;
	}

	public String getGetFaceUrl() {
		String getFaceUrl = "";
		if (approvalFlag) {
			getFaceUrl = AddressConfig.getInstance().getAddress("FaceShareUrl")
					+ appMaps.get("getappFaceUrl");
		} else {
			getFaceUrl = AddressConfig.getInstance().getAddress("FaceShareUrl")
					+ "Jinher.AMP.App.SV.StartImgSV.svc/GetOldAppFaceAndStartImg";
		}
		return getFaceUrl;
	}

	public static ApprovalAddress getInstance() {
		return config;
	}

	public void init(Context context) {
		appMaps = AppSystem.getInstance().readXMLListFromAssets(
				"approvaladdress.xml", "note");
		String approvalValue = appMaps.get("approvalFlag");
		if (!TextUtils.isEmpty(approvalValue)) {
			if (approvalValue.equalsIgnoreCase("1")) {
				approvalFlag = true;
			}
		}
	}

}
