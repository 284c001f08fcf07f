/*
 * Keeps decoded bitmaps in memory under string keys, in one LruCache weighted by each bitmap's
 * byte size. Capacity starts at a sixteenth of the heap limit. A put also compares the cache's
 * weight with current heap headroom and trims the cache when it is larger. getInstance shares one
 * cache, while newInstance builds a separate one.
 */
package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 内存缓存机制
 *
 */
public class MemoryCache {
	private static final String TAG = "MemoryCache";
	private static MemoryCache mInstance = null;
	private LruCache<String, Bitmap> mMemoryCache=null;
	
	final static private long LIMIT_INIT = 1000000;	//初始最大占用内存
	final static private int MEMORY_CACHE_SIZE_DIVIDER = 16;
	final static private int INITIAL_CAPACITY = 10;
	final static private float LOAD_FACTOR = 1.5f;
	/**
	 * For example, a 256 MB heap limit gives a 16 MB budget from the constructor.
	 */
	private long LIMIT = LIMIT_INIT;	//最大占用内存
	
	private MemoryCache() {
		setLimit(Runtime.getRuntime().maxMemory() / MEMORY_CACHE_SIZE_DIVIDER);
	}
	
	//设置最大占用内存
	public void setLimit(long new_limit) {
		// Replaces the LruCache instead of resizing it, so bitmaps cached before the call are
		// dropped.
		LIMIT = new_limit;
		mMemoryCache= new LruCache<String,Bitmap>((int) LIMIT){
			@Override
			protected int sizeOf(String id, Bitmap bitmap) {
				// Null bitmaps weigh nothing. A recycled one keeps the size it was put with, so
				// that removing or evicting it takes off what putting it added.
				if(bitmap==null) return 0;
				//高度无效时按80行估算
				return bitmap.getHeight() > 0 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getRowBytes() * 80;
			}
		};
	}

	//从内存缓存中获取Bitmap
	public Bitmap get(String id) {
		Bitmap bitmap=null;
		try{
			bitmap=mMemoryCache.get(id);
			// A recycled bitmap counts as a miss, yet its entry stays until it is evicted or
			// deleted.
			if(bitmap==null||bitmap.isRecycled()) return null;
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public boolean delete(String id){
		Bitmap bitmap=null;
		try{
			bitmap=mMemoryCache.get(id);
			if(bitmap!=null){
				mMemoryCache.remove(id);
				return true;
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return false;
	}
	
	//将新的Bitmap对象加入内存缓存，并检查内存占用
	public void put(String id, Bitmap bitmap) {
		Bitmap tmp;
		try{
			if (bitmap != null && id != null) {
				tmp=mMemoryCache.get(id);
				if(tmp!=null&&!tmp.isRecycled()){}
				mMemoryCache.put(id, bitmap);
			}
			checkSize();
				
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	private void checkSize(){
		int size=getMemoryCacheSize();
		// Headroom is the heap limit minus the heap in use, divided by eight: a 64 MB limit with
		// 32 MB used gives 4 MB, so a 6 MB cache is trimmed to 4 MB, least recently used first.
		long freememory=(Runtime.getRuntime().maxMemory()-(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()))/8;
		if(size>freememory){
		 mMemoryCache.trimToSize((int)freememory);
		}
	}

	public void clear() {
		try {
			mMemoryCache.evictAll();
			System.gc();
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	//返回Bitmap对象当前占用内存大小
	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// Unlike sizeOf, a zero height gives 0 here, not the 80-row estimate.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public static MemoryCache getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MemoryCache();
		}
		return mInstance;
	}
	
	/**
	 * 创建一个新的实例 MemoryCache.
	 * 返回一个新的缓存类
	 */
	public static MemoryCache newInstance(Context context) {
		return new MemoryCache();
	}

	/**
	 * 返回当前缓存的大小
	 */
	public int getMemoryCacheSize(){
		return mMemoryCache.size();
	}
}
