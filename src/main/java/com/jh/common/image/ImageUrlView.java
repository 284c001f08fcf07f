/*
 * ImageView that loads its picture from a url through the shared ImageLoader, using resource ids
 * set beforehand for the loading and failure states.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView
 */
public class ImageUrlView extends ImageView {
	private static final int DEFAULT_SIZE = 200;
	private int defaultResId;
	private int failedResId;

	public ImageUrlView(Context context) {
		super(context);
	}

	public ImageUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	public void setFailedResId(int failedResId) {
		this.failedResId = failedResId;
	}

	public void setImageScaleTypeDefault() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * Always decodes at 200x200; set both resource ids before calling this, since unset ids stay
	 * 0.
	 */
	public void setUrl(String url) {
		ImageLoader.getInstance(getContext()).load(this, url, defaultResId, failedResId, DEFAULT_SIZE, DEFAULT_SIZE);
	}
}
