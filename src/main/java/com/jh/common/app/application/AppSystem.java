/*
 * Process-wide singleton around a Context that the app sets with setContext. The metadata, version
 * and name lookups dereference that context, so they fail before it is set. Metadata, version and
 * label come from PackageManager for the app's own package, and a package-not-found lookup yields
 * null instead of an exception.
 */
package com.jh.common.app.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 应用全局信息：上下文、应用标识（清单 meta-data APP_ID、APP_SOURCE）、版本
 */
public class AppSystem {
	private static AppSystem instance = new AppSystem();
	private Context context;

	private AppSystem() {
	}

	public static AppSystem getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return getMetaData("APP_ID");
	}

	public String getAppSource() {
		return getMetaData("APP_SOURCE");
	}

	private String getMetaData(String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A missing metaData bundle yields null, but an absent key yields the text null
			// through String.valueOf, and a numeric value becomes its decimal text.
			return info.metaData == null ? null : String.valueOf(info.metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getAPPName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public boolean isCanUseSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; other SIM states and a missing telephony service both
		// return false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 读取 assets 下的 xml，返回 itemName 节点的 id 到 value
	 */
	public HashMap<String, String> readXMLListFromAssets(String fileName, String itemName) {
		// A missing asset, a parse error or a missing context is printed and ends the loop, and
		// whatever entries were read by then are returned. A later element with a repeated id
		// overwrites the earlier value.
		HashMap<String, String> maps = new HashMap<String, String>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(context.getAssets().open(fileName)).getDocumentElement().getElementsByTagName(itemName);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				maps.put(element.getAttribute("id"), element.getAttribute("value"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maps;
	}
}
