/*
 * Reads the same kind of assets XML into a list of third-party entries, but with no caching: each
 * getter call parses the file again into a new list, stores it in its own field and returns it.
 * getThirdPartList fills every field except the login URL. getThirdPartListLogin keeps only icon,
 * login URL, order and name. Both readers use stringToInt for numeric tags and sort ascending by
 * order. On any failure they print the error and keep the list only as far as it got.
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

public class ThirdPartConfig_new {
	private String cfgPath = "thirdpart.xml"; // 默认配置文件名
	private ArrayList<ThirdAppInfoDTO> thirdparts;
	private ArrayList<ThirdAppInfoDTO> thirdpartslogin;

	public void setCfgPath(String cfgPath) {
		this.cfgPath = cfgPath;
	}

	public String getCfgPath() {
		return cfgPath;
	}

	/**
	 * Every call re-reads the asset, so a cfgPath set beforehand applies at once; a list returned
	 * earlier is no longer updated.
	 */
	public ArrayList<ThirdAppInfoDTO> getThirdPartList(Context context) {
		thirdparts = new ArrayList<ThirdAppInfoDTO>();
		readThirdPartConfig(context);
		return thirdparts;
	}

	/**
	 * Builds entries holding only the four fields read by readThirdPartConfigForLogin; all other
	 * fields stay at the DTO defaults.
	 */
	public ArrayList<ThirdAppInfoDTO> getThirdPartListLogin(Context context) {
		thirdpartslogin = new ArrayList<ThirdAppInfoDTO>();
		readThirdPartConfigForLogin(context);
		return thirdpartslogin;
	}

	/**
	 * Strips newlines and parses; null or unparseable text gives 0, so "5\n" yields 5 but " 5"
	 * with a leading space yields 0.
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

	private void readThirdPartConfig(Context context) {		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The asset is opened through AppSystem's context rather than the Context parameter.
			Document root = db.parse(AppSystem.getInstance().getContext().getResources().getAssets().open(this.cfgPath));

			root.getDocumentElement().getElementsByTagName("thirdpart");

			// Walks every item element in document order and maps its child tags onto a new DTO;
			// text nodes and unknown tags match no branch.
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
			 
			// Stable ascending sort on order, so ties, including entries left at 0, keep their
			// file order.
			Collections.sort(thirdparts, new Comparator<ThirdAppInfoDTO>() {
				@Override
				public int compare(ThirdAppInfoDTO first, ThirdAppInfoDTO second) {
					Integer a = first.getOrder();
					Integer b = second.getOrder();
					return a.compareTo(b);
				}
			});

		} catch (Exception e) {
			// The failure is printed only; thirdparts keeps whatever entries were added before it,
			// unsorted.
			e.toString();
			e.printStackTrace();
		}
	}
	
	private void readThirdPartConfigForLogin(Context context) {		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document root = db.parse(AppSystem.getInstance().getContext().getResources().getAssets().open(this.cfgPath));

			root.getDocumentElement().getElementsByTagName("thirdpart");

			NodeList itemes = root.getElementsByTagName("item");

			for (int i = 0; i < itemes.getLength(); i++) {
				Node item = itemes.item(i);
				NodeList itemContents = item.getChildNodes();
				ThirdAppInfoDTO thirdpart = new ThirdAppInfoDTO();

				for (int j = 0; j < itemContents.getLength(); j++) {
					Node itemContent = itemContents.item(j);
					 // Same walk as readThirdPartConfig, but with only four tags matched, so type,
					 // description, bound URL and bound state are never set.
					 if (itemContent.getNodeName().equals("icon")) { //只需要获取icon,loginurl,order,name这几个配置
						thirdpart.setIconname(itemContent.getTextContent().replace("\n", ""));
					} else if (itemContent.getNodeName().equals("loginurl")) {
						thirdpart.setLoginUrl(itemContent.getTextContent().replace("\n", ""));
					}  else if (itemContent.getNodeName().equals("order")) {
						thirdpart.setOrder(stringToInt(itemContent.getTextContent()));
					}  else if (itemContent.getNodeName().equals("name")) {
						thirdpart.setName(itemContent.getTextContent().replace("\n", ""));
					}
				}
				Log.d("JPC", thirdpart.toString());
				thirdpartslogin.add(thirdpart);
			}			
			 
			// Same stable ascending sort by order as the full list.
			Collections.sort(thirdpartslogin, new Comparator<ThirdAppInfoDTO>() {
				@Override
				public int compare(ThirdAppInfoDTO first, ThirdAppInfoDTO second) {
					Integer a = first.getOrder();
					Integer b = second.getOrder();
					return a.compareTo(b);
				}
			});

		} catch (Exception e) {
			// On failure, thirdpartslogin returns whatever was added before the error, unsorted.
			e.toString();
			e.printStackTrace();
		}
	}
}
