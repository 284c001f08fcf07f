/*
 * Decodes an image file so that it fits within a given width and height.
 */
package com.jh.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageFactory {

	/**
	 * 按目标宽高缩小解码图片文件，不放大
	 */
	public static Bitmap getFileBitmap(String path, int width, int height, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample size while both halved sides still reach the target. For example, a
		// 4000x3000 file with a 1000x1000 target gives sample 2, because 3000/4=750 is below 1000,
		// and the decode is about 2000x1500.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		// The fit uses the smaller ratio: min(1000/2000, 1000/1500)=0.5 turns 2000x1500 into
		// 1000x750. The intermediate bitmap is recycled once the scaled copy exists.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		bitmap.recycle();
		return scaled;
	}
}
