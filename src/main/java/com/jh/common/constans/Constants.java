/*
 * Holds shared constants and builds service endpoint URLs. Each builder appends a fixed service
 * path to one of three base addresses from AddressConfig: APP, CBC or BRC. Because the base is
 * read on each call, a changed base address applies to every URL built after the change.
 */
package com.jh.common.constans;

import com.jh.common.app.application.AddressConfig;

public class Constants {

	public static final String NOTIFYRECEIVER = "RECEIVER.ACTION.NOTIFY";
	public static final String MSG_SERVICE_NAME = "com.jh.service.message.MessageCenter";
	/**
	 * Non-final, so unlike the other fields it can be reassigned at runtime.
	 */
	public static String DIR_UPLOAD = "";

	/**
	 * Constant false, so any branch that tests it never runs.
	 */
	public static final boolean DEBUG = false;

	// 根据宿主平台类型获取所有已经定义排序的应用中心应用
	public static String GETRECOMMENDAPPSBYHOSTTYPE() {

		// Takes the application-center base address. The other AppManagerBP endpoints build their
		// URLs the same way.
		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/GetRecommendAppsByHostType";
	}

	public static String GETAPPRANKBYHOSTTYPE() {
		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/GetAppRankByHostType";
	}

	/**
	 * 获取应用分类。
	 */
	public static String GETAPPCATEGORYCOUNT() {

		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/GetAppCategoryCount";
	}

	/**
	 * 应用中心搜索
	 * */
	public static String APP_CENTER_SEARCH() {

		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/GetSearchAppsByHostType";
	}

	/**
	 * 根据应用查询分类
	 * */
	public static String APP_CATEGORY_SEARCH() {

		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/GetCategorySearchApps";
	}

	/**
	 * 用户登录
	 */
	public static String LOGIN() {

		// Login is the only endpoint here that uses the CBC base address.
		return AddressConfig.getInstance().getCBCAddress()
				+ "Jinher.AMP.CBC.SV.UserSV.svc/Login";
	}

	/**
	 * 记录用户行为
	 */
	public static String RECORDUSERBEHAVIOUR() {

		// The behaviour-recording endpoints all use the BRC base address.
		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserBehaviour";
	}
	/**
	 * 记录用户位置(已弃用)
	 */

	@Deprecated
	public static String RECORDUSERLOCATION() {

		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/RecordNewUserLocation";
	}

	/**
	 * 记录用户登录信息
	 */
	public static String RECORDUSERLOGIN() {

		return AddressConfig.getInstance().getBRCAddress()
				+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";
	}

	/**
	 * apk下载路径。
	 */
	public static String APK_DOWNLOAD_URL() {

		// Appends a bare path with no service segment, unlike the other endpoints.
		return AddressConfig.getInstance().getAPPAddress()
				+ "FileDownload";
	}

	/**
	 * 应用下载完成后，增加应用的下载量
	 */
	public static String ADD_DOWNLOAD_APPCOUNT() {
		return AddressConfig.getInstance().getAPPAddress()
				+ "Jinher.AMP.App.BP.AppManagerBP.svc/DownLoadApp";
	}

	
	/**
	 * Differs from the deprecated location endpoint only in the service method name at the end of
	 * the path.
	 */
	public static String RECORDUSERLOCATIONNEW() {
		return AddressConfig.getInstance().getBRCAddress()
		+ "Jinher.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLocationNewMethod";
				
	}
}
