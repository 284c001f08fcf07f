/*
 * Builds a Configuration from the asset configure.xml, which is read line by line. For each
 * component opening line, a hand-written splitter reads the tag's attributes, and the raw lines up
 * to the matching closing tag become that component's child content. The lines from the
 * messageCenter opening tag through its closing tag are joined into one string and parsed with an
 * XML pull parser into message processors. If at least one processor is found, the message
 * client's handler is registered before the component list is set on the result.
 */
package com.jh.component;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.messagecenter.MessageClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ComponentLoader {

	/**
	 * 把一行标签中的属性解析成 key-value
	 */
	private static HashMap<String, String> getKeyMap(String srcString) {
		// Splits the tag on '=', so each middle piece holds one value followed by the next key.
		// Trace for <component name="a" initClass="b.C">: after the brackets are stripped, the
		// pieces are 'component name', '"a" initClass' and '"b.C"'. The first piece gives the key
		// 'name' from the text after its first space. The middle piece, with quotes removed, gives
		// the value 'a' and the next key 'initClass'. The last piece is the whole value 'b.C'. A
		// value containing a space or '=' is cut short, and a line with no '=' yields an empty
		// map.
		HashMap<String, String> item = new HashMap<String, String>();
		srcString = srcString.replaceAll(" +", " ").replaceAll("<", "").replaceAll(">", "");
		String[] items = srcString.split("=");
		//<messageprocess name="ProcessCallbackMessage" xns="/message/flow" cmd="dowork" pack="true">
		String keyString = null;
		if (items.length > 1) {
			for (int index = 0; index < items.length; index++) {
				String tmpString = items[index].trim();
				tmpString = tmpString.replaceAll("\"","");
				if (index == 0) {
					int firstKey = tmpString.indexOf(" ");
					if (firstKey > 0) {
						keyString = tmpString.substring(firstKey + 1);
					}else {
						keyString = tmpString;
					}
				}else {
					if (index == items.length - 1) {
						item.put(keyString,tmpString);
					}else {
						String[] miditems = tmpString.split(" ");
						if (miditems.length > 1) {
							item.put(keyString, miditems[0]);
							keyString = miditems[1];
						}
					}
				}
			}
		}
		return item;
	}

	/**
	 * 解析component做初始化
	 * @param ComponentString
	 */
	private static Component parseComponent(String ComponentString) {
		// Copies the initClass, name, constructMethod and implConfigFileName attributes onto a new
		// Component. An attribute missing from the tag is stored as null.
		Component component= new Component();
		HashMap<String, String> map = getKeyMap(ComponentString);
		component.setInitClass(map.get("initClass"));
		component.setName(map.get("name"));
		ComponentMethod method = new ComponentMethod();
		method.setMethodName(map.get("constructMethod"));
		component.setMethod(method);
		component.setImplConfigFileName(map.get("implConfigFileName"));
		return component;
	}
	
	/**
	 * 解析消息处理器
	 * @param messageString
	 */
	private static List<MessageProcessor> parseMessage(String messageString) {
		// Walks the pull-parser events. Each messageprocess start tag creates a processor, taking
		// only its name attribute, and later text goes to the setter that matches the current tag
		// name, compared ignoring case. Because tagName is cleared on every end tag, whitespace
		// between elements reaches no setter. A parse or IO error stops the walk, but the
		// processors collected so far are still returned.
		List<MessageProcessor> processList = new ArrayList<MessageProcessor>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(messageString));
			
			int event = parser.getEventType();  
			String tagName = null;
			MessageProcessor messageProcess = null;
			
			while (event != XmlPullParser.END_DOCUMENT) {  
				switch (event) {
				case XmlPullParser.START_DOCUMENT:  
                    break;
				case XmlPullParser.START_TAG:  
				{	
					 tagName = parser.getName();
					 if (!TextUtils.isEmpty(tagName) && tagName.equalsIgnoreCase("messageprocess")) {
						 messageProcess = new MessageProcessor();
						 processList.add(messageProcess);
						 for (int i = 0; i < parser.getAttributeCount(); i++) {
							 if (parser.getAttributeName(i).equalsIgnoreCase("name")) {
								 messageProcess.setName(parser.getAttributeValue(i));
							 }
						 }
					 }
				}
				 break;
				case XmlPullParser.TEXT:
				{	
					String value = parser.getText();
					// Text is applied only while inside a child tag and after some messageprocess
					// has been opened; any text before the first processor is ignored.
					if (!TextUtils.isEmpty(tagName) && null != messageProcess) {
						if (tagName.equalsIgnoreCase("filter")) {
							messageProcess.parseFilter(value);
						}else if (tagName.equalsIgnoreCase("messageclass")){
							messageProcess.setMessageClass(value);
						}else if (tagName.equalsIgnoreCase("type")) {
							messageProcess.parseType(value);
						}else if (tagName.equalsIgnoreCase("filterCode")) {
							messageProcess.setMessageFilterKey(value);
						}else if (tagName.equalsIgnoreCase("constructionMethod")) {
							messageProcess.setContructMethod(value);
						}else if (tagName.equalsIgnoreCase("xns")) {
							messageProcess.setXns(value);
						}else if (tagName.equalsIgnoreCase("cmd")) {
							messageProcess.setCmd(value);
						}else if (tagName.equalsIgnoreCase("pack")) {
							messageProcess.setPack(value);
						}
					}
				}
				 break;
				case XmlPullParser.END_TAG:  
				{	
					 tagName = null;
				}
				 break;
				default:  
    				break;
				}
				 event = parser.next();
			}
		}catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return processList;
	}

	/**
	 * 解析组件配置文件
	 * @param context
	 */
	public static Configuration parse(Context context) {
		
		// Tags are matched on the trimmed line, so each opening and closing tag must sit on its
		// own line. A component opening line must either start with "<component " or be exactly
		// "<component>".
		Configuration configuration = new Configuration();
		StringBuilder componentBuilder = new StringBuilder();
		StringBuilder messageBuilder = new StringBuilder();
		
		InputStream inputStream = null;
		try {
			inputStream = context.getResources().getAssets().open("configure.xml");
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
			String lineString;
			boolean appendComponent = false;
			boolean appendMessage = false;
			Component component = null;
			List<Component> componentsList = new ArrayList<Component>();
			while ((lineString = bufferReader.readLine()) != null) {
				if (lineString.trim().startsWith("<component ")||lineString.trim().equalsIgnoreCase("<component>")) {
					component = parseComponent(lineString);
					componentsList.add(component);
					appendComponent =true;
					// Emptying the buffer here makes each component's child content hold only the
					// lines after its own opening tag.
					componentBuilder.delete(0, componentBuilder.length());
				}else if (lineString.trim().equalsIgnoreCase("</component>")) {
					appendComponent = false;
					// The child content is the inner lines joined with no separator, each keeping
					// its leading whitespace. This step needs an earlier component opening line,
					// because component is still null otherwise.
					component.setChildContent(componentBuilder.toString());
				}else if (appendComponent) {
					componentBuilder.append(lineString);
				}
				
				// Once the flag is set, the messageCenter opening line itself is appended by the
				// check below. The closing line is appended here because the flag is already off
				// by then. Together this makes the builder hold one complete element.
				if (lineString.trim().equalsIgnoreCase("<messageCenter>")) {
					appendMessage =true;
				}else if (lineString.trim().equalsIgnoreCase("</messageCenter>")) {
					appendMessage = false;
					messageBuilder.append(lineString);
				}
				if (appendMessage) {//解析消息部分
					messageBuilder.append(lineString);
				}
			}
			
			List<MessageProcessor> messageProcessorList = parseMessage(messageBuilder.toString());
			configuration.setMessageProcessors(messageProcessorList);
			if (messageProcessorList.size() > 0) {//如果配置文件中配置了消息处理，先注册Android消息接受处理handler
				MessageClient.getInstance().regeditHandler(context, null);
			}
		
			configuration.setComponents(componentsList);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return configuration;
	}
}
