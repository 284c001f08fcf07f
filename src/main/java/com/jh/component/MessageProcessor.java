/*
 * Holds the settings of one message processor and decides, from a type filter set and a code
 * filter set, whether a message should go to it. parseType and parseFilter fill these sets from
 * "|"-separated strings, and nothing here ever removes an entry.
 */
package com.jh.component;

import android.text.TextUtils;

import java.util.HashSet;

public class MessageProcessor {
	private String pack;
	private String messageClass;
	private String messageFilterKey;
	private String name;
	private String xns;
	
	public String getContructMethod() {
		return contructMethod;
	}

	public void setContructMethod(String contructMethod) {
		this.contructMethod = contructMethod;
	}
	private String cmd;
	private String contructMethod;
	private HashSet<String> codefilterSet = new HashSet<String>();
	private HashSet<String> typefilterSet = new HashSet<String>();
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the code filter set itself, not a copy and not the type set.
	 */
	public HashSet<String> getFilterSet(){
		return codefilterSet;
	}
	public String getMessageClass() {
		return messageClass;
	}
	public void setMessageClass(String messageClass) {
		this.messageClass = messageClass;
	}
	
	
	public String getMessageFilterKey() {
		return messageFilterKey;
	}
	public void setMessageFilterKey(String messageFilterKey) {
		this.messageFilterKey = messageFilterKey;
	}
	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getXns() {
		return xns;
	}

	public void setXns(String xns) {
		this.xns = xns;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	
	/**
	 * Adds each "|"-separated part to the code set. Input "a||b" also adds an empty string, and
	 * split drops trailing empty parts. Null or empty input adds nothing.
	 */
	public void parseFilter(String filterString){
		if(!TextUtils.isEmpty(filterString)){
			if(filterString.contains("|")){
				String[] filters=filterString.split("\\|");
				for(String filter :filters){
					codefilterSet.add(filter);
				}
				return;
			}
			codefilterSet.add(filterString);
		}	
	}
	
	/**
	 * Splits the same way as parseFilter but fills the type set.
	 */
	public void parseType(String filterString){
		if(!TextUtils.isEmpty(filterString)){
			if(filterString.contains("|")){
				String[] filters=filterString.split("\\|");
				for(String filter :filters){
					typefilterSet.add(filter);
				}
				return;
			}
			typefilterSet.add(filterString);
		}	
	}
	
	/**
	 * The type must be non-null and either be in the type set or be empty while the type set is
	 * empty. After that, if both the code set and the code are non-empty, the code must be in the
	 * code set. With types {"a"} and codes {"1"}: ("a","2") gives false, ("a","") gives true and
	 * ("b","1") gives false.
	 */
	public boolean shouldProcess(String type,String code){
		boolean should=true ;
		if(type != null && typefilterSet !=null && (typefilterSet.contains(type)|| (TextUtils.isEmpty(type) && typefilterSet.size()==0))){
			if(codefilterSet.size()!=0 && !TextUtils.isEmpty(code)){
			
				if(!codefilterSet.contains(code)){
					should=false;
				}
				
			} 
		}else{
			should=false;
		}
		return should;
	}
}
