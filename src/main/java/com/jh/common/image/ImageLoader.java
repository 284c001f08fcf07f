/*
 * Loads a network image into an ImageView with two cache levels: decoded bitmaps in MemoryCache,
 * keyed by url and requested size, and the downloaded file in FileCache. A memory hit is shown at
 * once. Otherwise the placeholder is shown, and either the cached file is decoded or
 * DownloadService fetches it, with one listener handling both paths. The view's tag holds the key
 * of the latest request, so late results for a reused view are dropped.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;

import java.io.File;

/**
 * 网络图片加载：下载到文件缓存，按要求的尺寸解码，位图保存在内存缓存中
 */
public class ImageLoader {
	private static ImageLoader instance;
	private Context context;
	private MemoryCache memoryCache;

	private ImageLoader(Context context) {
		// Only the application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		memoryCache = MemoryCache.getInstance(this.context);
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void load1(ImageView view, String url, int defaultRes, int width, int height) {
		load(view, url, defaultRes, defaultRes, width, height);
	}

	/**
	 * 加载期间显示 defaultRes，失败显示 failedRes；视图已换成别的网址时不再设置
	 */
	void load(final ImageView view, final String url, int defaultRes, final int failedRes, final int width,
			final int height) {
		// Size is part of the key, so one url at 200x200 and at 100x100 gives "url_200x200" and
		// "url_100x100", two separate entries.
		final String key = url + "_" + width + "x" + height;
		view.setTag(key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		view.setImageResource(defaultRes);
		final String path = FileCache.getInstance(context).getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE);
		DownloadListener listener = new DownloadListener() {
			@Override
			public void setDownAllSize(float downLoadAllSize) {
			}

			@Override
			public void setDownloadedSize(float downloadedSize) {
			}

			@Override
			public void success(String srcUrl, String saveLocation) {
				Bitmap bitmap = ImageFactory.getFileBitmap(saveLocation, width, height, context);
				// A file that cannot be decoded is deleted, so the next request downloads it again
				// instead of failing on the same file.
				if (bitmap == null) {
					new File(saveLocation).delete();
					failed(srcUrl, null);
					return;
				}
				memoryCache.put(key, bitmap);
				if (key.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void failed(String srcUrl, Exception e) {
				if (key.equals(view.getTag())) {
					view.setImageResource(failedRes);
				}
			}
		};
		// A missing or zero-length file counts as not cached; a cached file is decoded right here
		// on the caller's thread.
		if (new File(path).length() > 0) {
			listener.success(url, path);
		} else {
			DownloadService.getInstance().executeDownloadTask(url, path, listener);
		}
	}
}
