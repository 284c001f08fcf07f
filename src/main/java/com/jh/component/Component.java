package com.jh.component;

/**
 * configure.xml 中的一个组件
 */
public class Component {
	private String name;
	private String initClass;
	private ComponentMethod method;
	private String implConfigFileName;
	private String childContent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitClass() {
		return initClass;
	}

	public void setInitClass(String initClass) {
		this.initClass = initClass;
	}

	public ComponentMethod getMethod() {
		return method;
	}

	public void setMethod(ComponentMethod method) {
		this.method = method;
	}

	public String getImplConfigFileName() {
		return implConfigFileName;
	}

	public void setImplConfigFileName(String implConfigFileName) {
		this.implConfigFileName = implConfigFileName;
	}

	public String getChildContent() {
		return childContent;
	}

	public void setChildContent(String childContent) {
		this.childContent = childContent;
	}
}
