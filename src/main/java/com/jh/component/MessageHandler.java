/*
 * Turns a batch of incoming messages into a MessagePacket and leaves out any whose ids were
 * already delivered. Delivered ids are kept per message type and current user under the key
 * "type_userId", and the constructor seeds these lists from the msgType.xml asset. processMessages
 * checks each id, and parseMessages adds the message, records its id and trims that list once it
 * passes the cap.
 */
package com.jh.component;

import android.annotation.SuppressLint;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MessageHandler {
	private static MessageHandler instance = null;
	private static final int maxMsgNum = 400;
	/**
	 * Maps each "type_userId" key to its delivered ids, oldest first, since new ids are appended
	 * at the end.
	 */
	private HashMap<String, List<String>> cache = new HashMap<String, List<String>>();
	private long packId;
	private String cfgPath = "msgType.xml";
	private MessageHandler() {
		intCache();
	}

	public static MessageHandler getInstance() {

		if (instance == null) {
			instance = new MessageHandler();
		}
		return instance;
	}

	private void intCache() {
	
		
		 List<String> msgTypes = readMsgTypeConfig();
		for (String msgType:msgTypes ) {
		    cache.put(msgType + "_"+ContextDTO.getCurrentUserId(), new ArrayList<String>());
		}
	}
	
	/**
	 * Collects the text of each direct String child of the first Type element in msgType.xml. On
	 * an I/O or parse error it prints the error and returns the types read so far, which may be
	 * none.
	 */
	@SuppressLint("NewApi")
	private List<String> readMsgTypeConfig() {
		List<String> msgTypes = new ArrayList<String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
			DocumentBuilder builder = factory.newDocumentBuilder();  
			Document document = builder.parse(AppSystem.getInstance().getContext().getResources().getAssets().open(cfgPath));
			Node element = document.getDocumentElement();
			element = ((org.w3c.dom.Element) element).getElementsByTagName("Type").item(0);
			NodeList elements = element.getChildNodes();
			for (int i=0; i < elements.getLength(); i ++) {
				element = elements.item(i);
				if (element.getNodeName().equals("String")) {
					String msgType = element.getTextContent();
					msgTypes.add(msgType);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		return msgTypes;
	}
    
    /**
     * Builds the key from the user id current at call time, so each user gets a separate list. A
     * missing list is created and stored, so callers always get the list the map holds.
     */
    private List<String> getMsgIdList(String msgtype) {
		List<String> ids = cache.get(msgtype + "_"+ContextDTO.getCurrentUserId());
    	if (ids == null) {
    		ids = new ArrayList<String>();
    		cache.put(msgtype + "_"+ContextDTO.getCurrentUserId(), ids);
    	}
    	return ids;
    }

	/**
	 * Entry ii of msgs pairs with entry ii of msgids. When msgids runs short, mid keeps the last
	 * id read, or stays null if none was read. An empty product type or second type is sent as
	 * "0".
	 */
	public MessagePacket processMessages(List<String> msgids,List<List> msgs,
			String appId, String msgtype,long packId,String reback,String productType,String productSecondType) {
		
		MessagePacket packet = new MessagePacket();
		packet.setPacketId(packId);
		packet.setType(msgtype);
		packet.setReback(reback);
		
		if(productSecondType.equals("")){
			packet.setProductSecondType("0");
		}else{
			packet.setProductSecondType(productSecondType);
		}
		
		if(productType.equals("")){
			packet.setProductType("0");
		}else{
			packet.setProductType(productType);
		}
		
		if (msgs != null) {
			String mid = null;
			for (int ii=0;ii<msgs.size();ii++) {
				if (msgids != null && msgids.size() > ii)  {
					mid = msgids.get(ii);
				}
				// The list is fetched again on each pass because removeExpireMessage may have
				// replaced it in the map. A null mid never matches, so messages without an id are
				// always added.
				if(!isContain(getMsgIdList(msgtype), mid)){
					parseMessages(packet, msgtype, appId, msgs.get(ii), mid,
							getMsgIdList(msgtype));
				}
				
			}
			
			return packet;
		} else {
			return packet;
		}
	}
	
	public void setPacketId (long packId) {
		this.packId = packId;
	}

	private void parseMessages(MessagePacket packet, String msgtype,
			String appId, List<String> msgs, String mid, List<String> busmsgIds) {
		JHMessage msgObj = new JHMessage();
		msgObj.setType(msgtype);
		msgObj.setAppId(appId);
		msgObj.setId(mid);
		// The body is the first string of the entry, or empty when the entry has none. Only
		// non-blank ids are recorded.
		msgObj.setContent(msgs.size() > 0 ? msgs.get(0) : "");
		packet.addMsg(msgObj);
		if (mid != null && mid.trim().length() > 0 && busmsgIds != null) {
			busmsgIds.add(mid);
		}
		removeExpireMessage(msgtype);
	}

	private void removeExpireMessage(String msgtype) {
		List<String> tempList = null;
		// Past 400 ids, at 401 for example, subList(201, 401) keeps the 200 newest ids, and that
		// copy replaces the list under the current key.
		if (getMsgIdList(msgtype).size() > maxMsgNum) {
			// A copy, not a view: the older ids are let go.
			tempList = new ArrayList<String>(getMsgIdList(msgtype).subList(getMsgIdList(msgtype).size()
					- (maxMsgNum/2), getMsgIdList(msgtype).size()));
		}
		
		if (tempList != null) {
			cache.put(msgtype+"_"+ContextDTO.getCurrentUserId(), tempList);
		}
	}

	private boolean isContain(List<String> ids, String mid) {

		boolean contains = false;
		if (ids != null) {
			Iterator<String> iterator = ids.iterator();
			while (iterator.hasNext()) {
				String msgId = iterator.next();
				if (msgId.equalsIgnoreCase(mid)) {
					contains = true;
					break;
				}
			}
		}

		return contains;
	}
}
