/*
 * Checks MemoryCache's byte accounting, its eviction of the least recently read bitmap and its
 * handling of recycled bitmaps, and then SoftReferenceMap's basic get, containsKey and size.
 */
package com.jh.common.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

	@Test
	public void keepsRecentLiveBitmapsWithinItsByteLimit() {
		MemoryCache cache = MemoryCache.newInstance(null);
		Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), b = a.copy(a.getConfig(), false);
		cache.put("a", a);
		cache.put("b", b);
		// A 10×10 ARGB_8888 bitmap takes 400 bytes, so two take 800.
		assertEquals(800, cache.getMemoryCacheSize());
		cache.setLimit(1000);
		assertNull(cache.get("a"));
		cache.put("a", a);
		cache.put("b", b);
		// Reading a makes b the least recently used entry.
		cache.get("a");
		// c brings the total to 1200 bytes, over the 1000 limit, so b is evicted and deleting it
		// returns false.
		cache.put("c", b.copy(b.getConfig(), false));
		assertFalse(cache.delete("b"));
		assertTrue(cache.delete("c"));
		a.recycle();
		assertNull(cache.get("a"));
		// a bitmap recycled while cached leaves with the size it came with
		assertTrue(cache.delete("a"));
		cache.clear();
		assertEquals(0, cache.getMemoryCacheSize());

		SoftReferenceMap<String, Bitmap> map = new SoftReferenceMap<String, Bitmap>();
		assertNull(map.put("b", b));
		assertNull(map.put("b", b));
		assertTrue(map.get("b") == b && map.containsKey("b") && map.size() == 1);
	}
}
