/*
 * Maps keys to values held only through soft references, so the garbage collector may reclaim
 * values under memory pressure, and their entries are then dropped. Entries live in the private
 * temp map rather than in the inherited LinkedHashMap, and size, containsKey, get and put are
 * redirected there.
 */
package com.jh.common.image;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SoftReferenceMap<K,V> extends LinkedHashMap<K,V> {

	private HashMap<K, SoftValue<K, V>> temp = new HashMap<K, SoftValue<K,V>>();
	/**
	 * Each cleared SoftValue is enqueued here, and clearMap drains the queue before containsKey
	 * and get.
	 */
	private ReferenceQueue<V> queue = new ReferenceQueue<V>();
	
	public SoftReferenceMap() {
		super();
	}

	public SoftReferenceMap(int i, float f, boolean b) {
		super(i, f, b);
	}

	@Override
	public int size() {
		return temp.size();
	}
	
	@Override
	public boolean containsKey(Object key) {
		clearMap();
		return temp.containsKey(key);
	}
	
	@Override
	public V get(Object key) {
		clearMap();
		SoftReference<V> result = temp.get(key);
		if(result == null)
			return null;
		return result.get();		
	}
	
	@Override
	public V put(K key, V value) {
		temp.put(key, new SoftValue<K, V>(key, value, queue));
		// Always returns null, not the previous value.
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private void clearMap() {
		try {
			SoftValue<K, V> sv = (SoftValue<K, V>) queue.poll();
			while (sv != null) {
				temp.remove(sv.key);
				sv = (SoftValue<K, V>) queue.poll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class SoftValue<K,V> extends SoftReference<V> {
		private Object key;
		public SoftValue(K key, V referent,
				ReferenceQueue<? super V> queue) {
			super(referent, queue);
			this.key = key;
		}
		
	}
}
