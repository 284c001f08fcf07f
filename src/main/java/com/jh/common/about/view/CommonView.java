/*
 * Reads android:src and android:text from the inflating attributes into fields that subclasses
 * read through getters. Every constructor goes through init, and the code-only constructor leaves
 * the fields at 0 and null.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 关于页条目的基类：布局中的 android:text 与 android:src 作为标题与图标
 */
public abstract class CommonView extends RelativeLayout {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";
	private Context contexts;
	private int drawIds;
	private String titles;

	public CommonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		contexts = context;
		if (attrs != null) {
			// 0 means no drawable resource was given in the layout.
			drawIds = attrs.getAttributeResourceValue(ANDROID, "src", 0);
			int titleId = attrs.getAttributeResourceValue(ANDROID, "text", 0);
			// A string resource is resolved to its text and a literal value is taken as written;
			// with neither, titles stays null.
			titles = titleId != 0 ? context.getString(titleId) : attrs.getAttributeValue(ANDROID, "text");
		}
	}

	public abstract void initView();

	public Context getContexts() {
		return contexts;
	}

	public int getDrawIds() {
		return drawIds;
	}

	public String getTitles() {
		return titles;
	}
}
