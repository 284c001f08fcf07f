/*
 * Holds one third-party account entry: name, description, icon name, login and bind urls, bound
 * state and order. It can also load an icon drawable from the app's assets.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * 第三方账号配置项（thirdpart.xml 的一个 item）
 */
public class ThirdAppInfoDTO {
	private int accountSrc;
	private String name;
	private String des;
	private String iconname;
	private String loginUrl;
	private String boundUrl;
	private int boundState;
	private int order;

	public void setAccountSrc(int accountSrc) {
		this.accountSrc = accountSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getIconname() {
		return iconname;
	}

	public void setIconname(String iconname) {
		this.iconname = iconname;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public void setBoundUrl(String boundUrl) {
		this.boundUrl = boundUrl;
	}

	public int getBoundState() {
		return boundState;
	}

	public void setBoundState(int boundState) {
		this.boundState = boundState;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 从 assets 读取图标
	 */
	public Drawable formAssert(Context context, String fileName) {
		try {
			// The stream is closed in finally even when decoding throws; any failure, such as a
			// missing asset, is printed and yields null.
			InputStream in = context.getAssets().open(fileName);
			try {
				// fileName is only the source name; createFromStream returns null when the data
				// cannot be decoded.
				return Drawable.createFromStream(in, fileName);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		// Lists every field, including those without getters, for logging.
		return "ThirdAppInfoDTO [accountSrc=" + accountSrc + ", name=" + name + ", des=" + des + ", iconname="
				+ iconname + ", loginUrl=" + loginUrl + ", boundUrl=" + boundUrl + ", boundState=" + boundState
				+ ", order=" + order + "]";
	}
}
