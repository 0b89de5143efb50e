/*
 * Keeps bitmaps by string key behind soft references, so the garbage collector may reclaim them
 * under memory pressure. Each reference is registered with a queue. When a bitmap is collected,
 * cleanQueue removes its key from the map. Every add, clear and remove drains the queue first or
 * afterwards.
 */
package com.dradenix.skinshop.view;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

	/**
	 * Carries its key so that a reference polled from the queue can be matched back to its map
	 * entry.
	 */
	private static class MySoftRef extends SoftReference<Bitmap> {
		private String key = "";

		public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, String k) {
			super(r, q);
			key = k;
		}
	}

	private final HashMap<String, MySoftRef> cache = new HashMap<String, MySoftRef>();
	private final ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();

	private static BitmapCache instance;

	private void cleanQueue() {
		MySoftRef ref = null;
		while ((ref = (MySoftRef) queue.poll()) != null) {
			cache.remove(ref.key);
		}
	}

	/**
	 * The instance is created lazily on first call, without locking.
	 */
	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	public void addCacheBitmap(Bitmap bitmap, String key) {
		cleanQueue();
		MySoftRef ref = new MySoftRef(bitmap, queue, key);
		cache.put(key, ref);
	}
	
	public void clearCache()
	{
		cleanQueue();
		cache.clear();
	}

	/**
	 * Returns null when the key is absent or when the bitmap has already been collected.
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		if (cache.containsKey(key)) {
			MySoftRef ref = cache.get(key);
			bitmap = ref.get();
		}
		return bitmap;
	}

	public void removeCacheBitmap(String key) {
		MySoftRef ref = null;
		if (cache.containsKey(key)) {
			ref = cache.get(key);
			Bitmap b = ref.get();
			// The bitmap is recycled before removal, so callers still holding it must not draw it.
			if (b != null && !b.isRecycled())
				b.recycle();
			cache.remove(key);
			cleanQueue();
		}
	}
}
