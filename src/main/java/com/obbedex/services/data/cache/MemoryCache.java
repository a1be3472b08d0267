package com.obbedex.services.data.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images kept in memory, up to an eighth of the heap; the least recently used go first.
 */
public class MemoryCache {

	private final LruCache<String, Bitmap> cache;

	public MemoryCache() {
		// The limit is in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Rounds up, so an image under 1 KB still counts as 1.
				return value.getByteCount() / 1024 + 1;
			}
		};
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	/**
	 * A null key or image is not kept.
	 */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
