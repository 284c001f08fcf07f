package com.jh.component;

/**
 * 组件初始化类的静态构造方法
 */
public class ComponentMethod {
	private String methodName;

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
