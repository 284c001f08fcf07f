/*
 * Holds the parsed component and message-processor lists as a lazily created singleton, and acts
 * as both the app initializer and a message handler. initApp loads each component's init class by
 * reflection, records whether it is present in Components.ComponentsHas, and calls its initApp
 * with the component's child content. Incoming messages go to processors whose type matches, and
 * on the socket path their xns and cmd must match too. Each handler class is created by reflection
 * and receives either the packet id or a sub-packet of filtered messages. After dispatch, the
 * packet is acknowledged when reback is "1" and is then destroyed.
 */
package com.jh.component;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jh.common.messagecenter.DefaultMessageHandler;
import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.getImpl.ImplConfigLoader;
import com.jh.socketc.jni_socket_api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration extends DefaultMessageHandler implements AppInit {

	private static Configuration instance;
	
	
	/**
	 * The first call parses configure.xml through ComponentLoader. Later calls return that same
	 * object, whatever context they pass.
	 */
	public static Configuration getInstance(Context context) {
		if (null == instance) {
			instance = ComponentLoader.parse(context);
		}
		return instance;
	}
	
	/**
	 * Starting with empty lists lets the handlers and initApp loop over nothing before the parser
	 * sets the real lists.
	 */
	public Configuration() {
		components = new ArrayList<Component>();
		messageProcessors = new ArrayList<MessageProcessor>();
	}
	
	private List<Component> components ;
	public List<Component> getComponents() {
		return components;
	}

	public void setComponents(List<Component> components) {
		this.components = components;
	}

	public List<MessageProcessor> getMessageProcessors() {
		return messageProcessors;
	}

	public void setMessageProcessors(List<MessageProcessor> messageProcessors) {
		this.messageProcessors = messageProcessors;
	}
	
	private List<MessageProcessor> messageProcessors ;
	private boolean backPack = false;
	// pack为false的处理器只收到packId，不解析消息体
	public void handleMessage(List<String> msgids,List<List> msgs,String appId, String msgtype, long packId, String reback,String sXns,String sCmd,String productType,String productSecondType){
		
		// Keeps only the processors that accept msgtype with an empty filter value and whose xns
		// and cmd equal sXns and sCmd, ignoring case.
		List<MessageProcessor> messageProcessorList = new LinkedList<MessageProcessor>();
		for (MessageProcessor messageProcessor : messageProcessors) {
			if (messageProcessor.shouldProcess(msgtype,"") && 
					messageProcessor.getXns().equalsIgnoreCase(sXns)
					&&messageProcessor.getCmd().equalsIgnoreCase(sCmd)) {
				messageProcessorList.add(messageProcessor);
			}
		}
		MessagePacket packet = null;
		// The raw messages are parsed into a packet only once, and only when some selected
		// processor has pack "true"; otherwise packet stays null.
		for (MessageProcessor messageProcessor : messageProcessorList) {  //如果有不能分包处理的，则必须解析MessagePacket
			if (messageProcessor.getPack().equalsIgnoreCase("true")) {
				packet = MessageHandler.getInstance().processMessages( msgids, msgs, appId,  msgtype,  packId,  reback,productType,productSecondType);
				break;
			}
		}
		try {
				for (MessageProcessor messageProcessor : messageProcessorList) {  
					if (messageProcessor.getPack().equalsIgnoreCase("false")) { // 没有进行解析配置
						// A new handler object is made for every packet. It comes from the
						// configured public static no-argument method when constructionMethod is
						// set, and from the no-argument constructor otherwise. Any failure in this
						// branch jumps to the outer catch and skips the remaining processors, and
						// the packet is still acknowledged and destroyed there.
						Class<?> cls = Class.forName(messageProcessor.getMessageClass());
						Method method = cls.getMethod("handleMessage", new Class[]{long.class});
						Object obj = null;
						if(!TextUtils.isEmpty(messageProcessor.getContructMethod())){		
							Method contructMethod = cls.getMethod(messageProcessor.getContructMethod());
							obj = contructMethod.invoke(cls);
						} else {
							obj = cls.newInstance();
						}
						method.invoke(obj, new Object[]{packId});
					} 
					if (messageProcessor.getPack().equalsIgnoreCase("true")) {// 解析消息体，并进行筛选
						if (!TextUtils.isEmpty(messageProcessor.getMessageClass())) {
							// The sub-packet copies the shared packet's header fields, then takes
							// the messages this processor claims out of the shared list. When
							// filterCode is set, a message is claimed only if its JSON content has
							// that key and shouldProcess accepts the packet type with that key's
							// string value. A message whose content is not JSON is printed and
							// stays in the shared packet.
							MessagePacket tmpPacket = new MessagePacket();					
							tmpPacket.setPacketId(packet.getPacketId());
							tmpPacket.setReback(packet.getReback());
							tmpPacket.setType(packet.getType());
							tmpPacket.setProductType(packet.getProductType());
							tmpPacket.setProductSecondType(packet.getProductSecondType());
							Iterator<JHMessage> iterator = packet.getMessages().iterator(); 
							while (iterator.hasNext()) {
								 try {
									JHMessage jhMessage = iterator.next();
									JSONObject jsonObject = new JSONObject(jhMessage.getContent());
									if (!TextUtils.isEmpty(messageProcessor.getMessageFilterKey())) {
										boolean filter = jsonObject.has(messageProcessor.getMessageFilterKey()); 
										if (filter && messageProcessor.shouldProcess(packet.getType(),jsonObject.getString(messageProcessor.getMessageFilterKey()))) {// 筛选指定消息并进行处理
											tmpPacket.addMsg(jhMessage);
											iterator.remove();
										}
									}else {//未配置Filter时全部交给该处理器
										tmpPacket.addMsg(jhMessage);
										iterator.remove();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}				
							}
							// Errors from loading or running this handler are dropped here, so the
							// claimed messages are still returned to the shared packet and the
							// next processor runs.
							try {
								Class<?> cls = Class.forName(messageProcessor.getMessageClass());
								Method method = cls.getMethod("handleMessage", new Class[]{MessagePacket.class});
								Object obj = null;
								if(!TextUtils.isEmpty(messageProcessor.getContructMethod())){		
									Method contructMethod = cls.getMethod(messageProcessor.getContructMethod());
									obj = contructMethod.invoke(cls);
								}else{
									obj = cls.newInstance();
								}
								method.invoke(obj, new Object[]{tmpPacket});
							} catch (Exception e) {
							} 
							// The sub-packet's messages are appended back to the end of the shared
							// list, so later processors can claim them too.
							packet.getMessages().addAll(tmpPacket.getMessages()); //剩余消息放回packet
						}
					}
				}
				//消息通知结束后发送接收消息请求并销毁Packet
				backPackWithError(msgtype, packId, reback,messageProcessorList,packet);
		} catch (Exception e) {
			e.printStackTrace();
			backPackWithError(msgtype, packId, reback,messageProcessorList,packet);
		}
	}
	
	public void backPackWithError(String msgtype, long packId, String reback,List<MessageProcessor> messageProcessorList,MessagePacket packet){
		// Acknowledges the packet to the socket layer only when reback equals "1" (ignoring case),
		// and then always destroys it through the native API.
		if(reback.equalsIgnoreCase("1"))
			SocketApi.sendReceivePacket(packId);
		jni_socket_api.DestroyPacket(packId);
	}
	
	@Override
	public void handleMessage(MessagePacket message) {
		// The base handler sees the packet before any processor removes messages from it.
		super.handleMessage(message);
		// Processors here are picked by type alone. Claimed messages are never put back, so each
		// message goes to the first processor that claims it, and a processor without filterCode
		// empties the packet for all the processors after it.
		List<MessageProcessor> messageProcessorList = new LinkedList<MessageProcessor>();
		for (MessageProcessor messageProcessor : messageProcessors) {
			if (messageProcessor.shouldProcess(message.getType(),"")) {
				messageProcessorList.add(messageProcessor);
			}
		}
		for (MessageProcessor messageProcessor : messageProcessorList) { 
			try {
				if (!TextUtils.isEmpty(messageProcessor.getMessageClass())) {	
					MessagePacket tmpPacket = new MessagePacket();					
					Iterator<JHMessage> iterator = message.getMessages().iterator(); 
					while (iterator.hasNext()) {
						 try {
							JHMessage jhMessage = iterator.next();
							JSONObject jsonObject = new JSONObject(jhMessage.getContent());
							if (!TextUtils.isEmpty(messageProcessor.getMessageFilterKey())) {
								boolean filter = jsonObject.has(messageProcessor.getMessageFilterKey()); 
								if (filter && messageProcessor.shouldProcess(message.getType(),jsonObject.getString(messageProcessor.getMessageFilterKey()))) {// 筛选指定消息并进行处理
									tmpPacket.addMsg(jhMessage);
									iterator.remove();
								}
							}else {//未配置Filter时全部交给该处理器
								tmpPacket.addMsg(jhMessage);
								iterator.remove();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}
					// A reflection failure from here on is printed and the loop moves on to the
					// next processor. The messages this processor claimed are already out of the
					// packet and stay out.
					Class<?> cls = Class.forName(messageProcessor.getMessageClass());
					Method method = cls.getMethod("handleMessage", new Class[]{MessagePacket.class});
					Object obj = null;
					if(!TextUtils.isEmpty(messageProcessor.getContructMethod())){		
						Method contructMethod = cls.getMethod(messageProcessor.getContructMethod());
						obj = contructMethod.invoke(cls);
					}else{
						obj = cls.newInstance();
					}
					method.invoke(obj, new Object[]{tmpPacket});
				} 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
		// Once for the packet, after every processor had it, whether or not one matched or threw.
		//消息通知结束后发送接收消息请求并销毁Packet
		if(message.getReback().equalsIgnoreCase("1"))
			SocketApi.sendReceivePacket(message.getPacketId());
		jni_socket_api.DestroyPacket(message.getPacketId());
	}
	
	@Override
	public void initApp(Application application, String jsonString) {
		// Components with an empty initClass are skipped and get no ComponentsHas entry. When the
		// class loads, the component is marked available and its implementation config file is
		// parsed before an instance is made. A ClassNotFoundException instead marks it
		// unavailable.
		for (Component component : components) {
			Class<?> cls;
			try {
				if (!TextUtils.isEmpty(component.getInitClass())) {
					cls = Class.forName(component.getInitClass());
					if (cls != null) {
						Components.ComponentsHas.put(component.getName(), true);
						// 解析实现
						ImplConfigLoader.newInstance().pase(application, component.getImplConfigFileName());
					}else {
						Components.ComponentsHas.put(component.getName(), false);
					}
					// The instance comes from the configured public static no-argument method when
					// one is named, and from the no-argument constructor otherwise.
					ComponentMethod componentMethod = component.getMethod();
					Object obj = null;
					if(componentMethod == null || TextUtils.isEmpty(componentMethod.getMethodName()))
					{
						obj = cls.newInstance();
					}
					else
					{
						Method contructMethod = cls.getMethod(componentMethod.getMethodName());
						obj = contructMethod.invoke(cls);
					}
					// initApp must be public with exactly the parameters (Application, String). It
					// receives the raw inner lines that ComponentLoader collected. Any exception
					// is printed and the loop goes on to the next component.
					Method method = cls.getMethod("initApp",Application.class,String.class);
					method.invoke(obj, application,component.getChildContent());
				}
				
			} catch (ClassNotFoundException e) {
				Components.ComponentsHas.put(component.getName(), false);// 组件类不存在时标记为不可用
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
