package com.jh.component.getImpl;

import android.app.Application;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件的实现配置：assets 中 &lt;impl id="接口" value="实现类"/&gt; 的列表
 */
public class ImplConfigLoader {
	private static Map<String, String> impls = new HashMap<String, String>();

	public static ImplConfigLoader newInstance() {
		return new ImplConfigLoader();
	}

	public void pase(Application application, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			impls.putAll(AppSystem.getInstance().readXMLListFromAssets(fileName, "impl"));
		}
	}

	/**
	 * 按接口名创建组件配置的实现，没有配置时为 null
	 */
	public static Object getImpl(String interfaceName) throws Exception {
		String className = impls.get(interfaceName);
		return className == null ? null : Class.forName(className).newInstance();
	}
}
