/*
 * Plain ImageView used as one page of the image browser; destroy drops its drawable and click
 * listener.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片浏览页的一页图片
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 释放显示的图片
	 */
	public void destroy() {
		setImageDrawable(null);
		setOnClickListener(null);
	}
}
