/*
 * Singleton entry point that hands out the FileCache bound to AppSystem's current context.
 */
package com.jh.common.cache;

import com.jh.common.app.application.AppSystem;

public class CacheManager {
	private static CacheManager instance = new CacheManager();

	public static CacheManager getInstance() {
		return instance;
	}

	public FileCache getFileCache() {
		return FileCache.getInstance(AppSystem.getInstance().getContext());
	}
}
