package com.jh.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

public class ImageFactory {

	/**
	 * 按目标宽高缩小解码图片文件，不放大
	 */
	public static Bitmap getFileBitmap(String path, int width, int height, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		bitmap.recycle();
		return scaled;
	}

	/**
	 * 从文件流解码，文件不存在或不是图片时返回 null
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
