/*
 * Resolves service base addresses from an assets XML file, with a per-user database override for
 * lookups by id. One eagerly created instance holds hardcoded defaults until init loads
 * assets/ipfile.xml into a map of id to business code and domain, then copies selected domains
 * into fields. Most getters return those fields. getAddress, and the getters built on it, first
 * ask SwitchIpDBHelper for a valid domain stored for the entry's code and the last user, and
 * otherwise fall back to the XML domain. Parsing reads its context from AppSystem, so that context
 * must be set before init runs.
 */
package com.jh.common.app.application;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.login.ILoginService;
import com.jh.net.SwitchIP;
import com.jh.net.db.SwitchIpDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * app服务地址配置文件
 */

public class AddressConfig {
	private static AddressConfig config = new AddressConfig();

	/**
	 * These defaults last only until init overwrites them from the XML.
	 */
	private String CBCAddress = "http://cbc.service.example/";
	private String BRCAddress = "http://brc.service.example/";
	private String APPAddress = "http://app.service.example/";
	private String FinanceAddress = "http://finance.service.example/";
	private String FileServerAddress = "http://fileserver.service.example/";
	private String MessageAddress = "notify.service.example";
	private String FeedBackAddress = null;
	private String GoldAddress = "http://prefsp.service.example/";
	private String GameAddress = "http://game.service.example/";
	private String PortalAddress = "http://portal.service.example/";
	private String INFOAddress = "http://info.service.example/";

	/**
	 * Keyed by each note's id attribute, and empty until init, so lookups by id before init find
	 * no entry.
	 */
	private HashMap<String, IPFile> allAddress = new HashMap<String, IPFile>();

	class IPFile {

		private String code;

		private String domain;

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

	public String getINFOAddress() {
		return INFOAddress;
	}

	public void setINFOAddress(String iNFOAddress) {
		INFOAddress = iNFOAddress;
	}

	public String getPortalAddress() {
		return PortalAddress;
	}

	public String getGoldAddress() {
		return getAddress("GoldAddress");
	}

	public String getFeedBackAddress() {
		return getAddress("FeedBackAddress");
	}

	public String getMessageAddress() {
		return MessageAddress;
	}

	public static AddressConfig getInstance() {
		return config;
	}

	/**
	 * A valid domain stored for this id's business code and the last user wins. Otherwise a switch
	 * is requested for that code and the XML domain is returned. The id must be in the loaded map,
	 * because both its code and its fallback domain are read from it.
	 */
	public  String getAddress(String addressName) {
		String name=null;
		SwitchIpDBHelper db=SwitchIpDBHelper.getInstance(AppSystem.getInstance().getContext());
		String domain=db.queryValidDomainByBizCode(getBizCode(addressName), ILoginService.getIntance().getLastUserId());
		if(TextUtils.isEmpty(domain)){
			try{
				// Any failure here, including a code that is not an integer, is swallowed so the
				// fallback below still runs.
				SwitchIP switchIp=new SwitchIP(AppSystem.getInstance().getContext());
				switchIp.saveToByCode(Integer.parseInt(getBizCode(addressName)));
			}catch(Exception e){
				
			}
			// The switch result is not read back; this call returns the XML domain, and later
			// calls get a stored domain only once the database holds one.
			name=allAddress.get(addressName).getDomain();
		}else{
			name=domain;
		}
		return name;
	}
	
	public String getBizCode(String addressName){
		return allAddress.get(addressName).getCode();
	}

	// 配置中某个业务编码的全部域名
	public List<String> getDomainsByCode(String code) {
		// Several ids can share one code, so two notes with code 3 give a two-element list in map
		// iteration order. An unmatched code gives an empty list, and code must not be null.
		List<String> domains = new ArrayList<String>();
		for (IPFile ipFile : allAddress.values()) {
			if (code.equals(ipFile.getCode())) {
				domains.add(ipFile.getDomain());
			}
		}
		return domains;
	}

	public String getGameAddress() {
		return GameAddress;
	}

	public void setGameAddress(String gameAddress) {
		GameAddress = gameAddress;
	}

	// 外部初始化
	public void init(Context context) {
		// Every id read below must exist in ipfile.xml. The portal field is read from the id
		// "Portal", while the other fields use ids matching their own names.
		allAddress = readXMLListFromAssets("ipfile.xml", "note");
		CBCAddress = allAddress.get("CBCAddress").getDomain();
		BRCAddress = allAddress.get("BRCAddress").getDomain();
		APPAddress = allAddress.get("APPAddress").getDomain();
		FinanceAddress = allAddress.get("FinanceAddress").getDomain();
		FileServerAddress = allAddress.get("FileServerAddress").getDomain();
		MessageAddress = allAddress.get("MessageAddress").getDomain();
		FeedBackAddress = allAddress.get("FeedBackAddress").getDomain();
		GoldAddress = allAddress.get("GoldAddress").getDomain();
		GameAddress = allAddress.get("GameAddress").getDomain();
		PortalAddress = allAddress.get("Portal").getDomain();
		INFOAddress = allAddress.get("INFOAddress").getDomain();

	}

	public String getCBCAddress() {
		return CBCAddress;
	}

	public String getBRCAddress() {
		return BRCAddress;
	}

	public String getAPPAddress() {
		return APPAddress;
	}

	public String getFinanceAddress() {
		return FinanceAddress;
	}

	public String getFileServerAddress() {
		return FileServerAddress;
	}

	// 读取assets下的xml配置文件
	private HashMap<String, IPFile> readXMLListFromAssets(String fileName,
			String itemName) {
		// Every element with the given tag anywhere under the root is read in document order and
		// keyed by its id attribute, so a repeated id keeps the last note. An absent attribute
		// gives an empty string. An asset that cannot be opened or parsed yields an empty map
		// instead of an exception.
		HashMap<String, IPFile> maps = new HashMap<String, IPFile>();
		try {
			Element element = null;
			DocumentBuilderFactory dof = null;
			DocumentBuilder bulider = null;
			Document doc = null;
			try {
				dof = DocumentBuilderFactory.newInstance();
				bulider = dof.newDocumentBuilder();
				doc = bulider.parse(AppSystem.getInstance().getContext()
						.getResources().getAssets().open(fileName));
			} catch (IOException e) {
				return maps;
			} catch (SAXException e) {
				e.printStackTrace();
				return maps;
			} catch (ParserConfigurationException pce) {
				return maps;
			} catch (NoClassDefFoundError e1) {
				return maps;
			}
			Element rootNode = doc.getDocumentElement();// 获得根元素

			NodeList itemList = rootNode.getElementsByTagName(itemName);
			if (null != itemList && 0 < itemList.getLength()) {
				String key = "";
				String value = "";
				for (int i = 0; i < itemList.getLength(); i++) {
					Node topNode = itemList.item(i);
					element = (Element) topNode;
					IPFile ipFile = new IPFile();
					value = element.getAttribute("value");
					ipFile.setDomain(value);
					ipFile.setCode(element.getAttribute("code"));
					key = element.getAttribute("id");
					maps.put(key, ipFile);
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		return maps;
	}
}
