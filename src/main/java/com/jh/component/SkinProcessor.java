/*
 * Applies themes to components listed in the skinset.xml asset. The single instance parses that
 * file once into a SkinList of skins, each with an optional type and components that give a class,
 * an optional factory method and a style name. setTheme picks one skin for a theme string. For
 * each component it finds the style's resource id by reflection, gets the component's object and
 * calls its setTheme(int).
 */
package com.jh.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SkinProcessor {
	private SkinList skins = new SkinList();
	private Context context = null;
	
	private SkinProcessor(Context context) {
		this.context = context;
	}
	
	private static volatile SkinProcessor instance = null;
	/**
	 * Uses double-checked locking on the volatile field. The context from the first call is kept,
	 * and contexts passed later are ignored.
	 */
	public static SkinProcessor getInstance(Context context) {
		if (instance == null) {
			synchronized (SkinProcessor.class) {
				if (instance == null) {
					// Published only once its settings are read.
					SkinProcessor processor = new SkinProcessor(context);
					processor.initConfig(context);
					instance = processor;
				}
			}
		}
		return instance;
	}
	/**
	 * Uses the first skin in file order whose type is empty or equals themeString ignoring case.
	 * An untyped skin listed before typed ones therefore matches every theme. Components without a
	 * process class or theme name are skipped.
	 */
	public void setTheme(String themeString) {
		SkinList.Skin tmpSkin = null;
				
		List<SkinList.Skin> skinList = skins.getSkins();
		for (SkinList.Skin skin : skinList) {
			if (TextUtils.isEmpty(skin.getType()) || skin.getType().equalsIgnoreCase(themeString)) {
				tmpSkin = skin;
				break;
			}
		}
		
		if (tmpSkin != null) {
			List<SkinList.SkinComponent> skinComponents = tmpSkin.getComponents();
			for (SkinList.SkinComponent component : skinComponents) {
				if (!TextUtils.isEmpty(component.getProcessClass())) {
					// Any reflection failure is printed, and only that component is skipped.
					try {
						if (TextUtils.isEmpty(component.getThemeName())) {
							continue;
						}
						String packageName = context.getPackageName();
						
						//设置皮肤
						int themeResId = 0;
						// Reads the style id from the static field of the app's R$style class that
						// carries the component's theme name.
						Class themeClass = Class.forName(packageName + ".R$style");
						themeResId = (Integer) themeClass.getField(component.getThemeName()).get(themeClass);
						
						Class componentClass = Class.forName(component.getProcessClass());
						Object object = null;
						// With a construct method, that method is called with no arguments as a
						// static factory, since the receiver is ignored for a static method.
						// Without one, the no-argument constructor is used.
						if (!TextUtils.isEmpty(component.getConstructMethod())) {
							Method initMethod = componentClass.getMethod(component.getConstructMethod());
							object = initMethod.invoke(componentClass);
						} else {
							object = componentClass.newInstance();
						}
						
						// The component's class must have a public setTheme(int), either declared
						// or inherited.
						Method setThemeMethod = componentClass.getMethod("setTheme", int.class);
						setThemeMethod.invoke(object, themeResId);
						
					} catch (ClassNotFoundException e) {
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
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
							
				}
			}
				
		}
	}
	
	/**
	 * Each skin tag starts a new skin and reads its type attribute. Each component tag adds a
	 * component to the latest skin and reads its processClass and constructMethod attributes, with
	 * names matched ignoring case. On an I/O or parse error, the skins read so far are kept.
	 */
	private void initConfig(Context context){
		try {
			InputStream is = context.getResources().getAssets().open("skinset.xml");
			XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
			xml.setInput(is, "utf-8");
			int eventType = xml.getEventType();
			String name = "";
			SkinList.Skin skin = null;
			SkinList.SkinComponent component = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_TAG){
					name = xml.getName();
					Log.v("name", name);
					if (!TextUtils.isEmpty(name)) {
						if(name.equalsIgnoreCase("skin")){
							skin = new SkinList.Skin();
							skins.addSkin(skin);
							//type是否指定
							for(int i=0;i<xml.getAttributeCount();i++){
								if(xml.getAttributeName(i).equalsIgnoreCase("type")) {
									skin.setType(xml.getAttributeValue(i));
								}
							}
						}else if(name.equalsIgnoreCase("component")){
							component = new SkinList.SkinComponent();
							skin.addComponent(component);
							for(int i=0;i<xml.getAttributeCount();i++){
								String attrNameString = xml.getAttributeName(i);
								if(attrNameString.equalsIgnoreCase("processClass")) {
									component.setProcessClass(xml.getAttributeValue(i));
								}
								if(attrNameString.equalsIgnoreCase("constructMethod")){
									component.setConstructMethod(xml.getAttributeValue(i));
								}
							}
						}
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// name holds the latest start tag, so text inside a component becomes its
					// theme name. Clearing component at the end tag stops later text from
					// overwriting that name.
					if (component != null && name.equalsIgnoreCase("component")) {
						component.setThemeName(xml.getText());
					}
				} else if(eventType == XmlPullParser.END_TAG){
					if (component != null && name.equalsIgnoreCase("component")) {
						component = null;
					}
				}
				eventType = xml.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
}
