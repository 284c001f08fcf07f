/*
 * Loads third-party account entries from an XML file in the app's assets into ThirdAppInfoDTO
 * objects, sorted by their order value. One shared instance is created on the first getInstance
 * call, and its constructor parses the file once. Later calls return that same instance and ignore
 * their Context. A changed cfgPath takes effect only on the next init call, which replaces the
 * list with a freshly parsed one.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.util.Log;

import com.jh.common.app.application.AppSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThirdPartConfig {
	private static ThirdPartConfig config;
	private String cfgPath = "thirdpart.xml"; // 默认配置文件名
	private ArrayList<ThirdAppInfoDTO> thirdparts;

	private ThirdPartConfig(Context context) {
		init(context);
	}

	/**
	 * Lazily creates the shared instance; only the first caller's Context reaches init, and the
	 * file is parsed just that once unless init is called again.
	 */
	public static ThirdPartConfig getInstance(Context context) {
		if (config == null)
			config = new ThirdPartConfig(context);

		return config;
	}

	/**
	 * 设置配置文件路径
	 * 
	 * @param cfgPath
	 */
	public void setCfgPath(String cfgPath) {
		this.cfgPath = cfgPath;
	}

	/**
	 * 获取配置文件路径
	 * 
	 * @return
	 */
	public String getCfgPath() {
		return cfgPath;
	}

	public void init(Context context) {
		// A new list is made before parsing, so a failed parse leaves an empty or partly filled
		// list rather than the previous entries.
		thirdparts = new ArrayList<ThirdAppInfoDTO>();
		readMenuConfig(context);
	}

	/**
	 * Returns the internal list itself, so changes made by a caller show up in later calls until
	 * init runs again.
	 */
	public ArrayList<ThirdAppInfoDTO> getThirdPartList() {
		return thirdparts;
	}

	/**
	 * Newlines are removed before parsing, and null or unparseable text yields 0; for example
	 * "3\n" gives 3, but " 3" with a space fails and gives 0.
	 */
	private int stringToInt(String s) {
		int res = 0;
		if (s != null) {
			s = s.replace("\n", "");

			try {
				res = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	private void readMenuConfig(Context context) {		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The asset is opened through AppSystem's context, not through the one passed in.
			Document root = db.parse(AppSystem.getInstance().getContext().getResources().getAssets().open(this.cfgPath));

			root.getDocumentElement().getElementsByTagName("thirdpart");

			// Collects every item element in document order. Each child node is matched by tag
			// name, and text or unknown nodes are skipped. A field with no matching child keeps
			// the DTO default.
			NodeList itemes = root.getElementsByTagName("item");

			for (int i = 0; i < itemes.getLength(); i++) {
				Node item = itemes.item(i);
				NodeList itemContents = item.getChildNodes();
				ThirdAppInfoDTO thirdpart = new ThirdAppInfoDTO();

				for (int j = 0; j < itemContents.getLength(); j++) {
					Node itemContent = itemContents.item(j);
					if (itemContent.getNodeName().equals("type")) {
						thirdpart.setAccountSrc(stringToInt(itemContent.getTextContent()));
					} else if (itemContent.getNodeName().equals("name")) {
						thirdpart.setName(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("des")) {
						thirdpart.setDes(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("icon")) {
						thirdpart.setIconname(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("loginurl")) {
						thirdpart.setLoginUrl(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("boundurl")) {
						thirdpart.setBoundUrl(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("boundstate")) {
						thirdpart.setBoundState(stringToInt(itemContent.getTextContent()));
					} else if (itemContent.getNodeName().equals("order")) {
						thirdpart.setOrder(stringToInt(itemContent.getTextContent()));
					}
				}
				Log.d("JPC", thirdpart.toString());
				thirdparts.add(thirdpart);
			}			
			 
			// Sorts ascending by order; Collections.sort is stable, so entries with equal order,
			// including those left at 0, keep their file order.
			Collections.sort(thirdparts, new Comparator<ThirdAppInfoDTO>() {
				@Override
				public int compare(ThirdAppInfoDTO first, ThirdAppInfoDTO second) {
					Integer a = first.getOrder();
					Integer b = second.getOrder();
					return a.compareTo(b);
				}
			});

		} catch (Exception e) {
			// Any parse or I/O failure is only printed, which leaves the list as built so far and
			// unsorted.
			e.toString();
			e.printStackTrace();
		}
	}
}
