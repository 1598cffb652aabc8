/*
 * Process-wide LRU cache of bitmaps keyed by string, with its budget set to one eighth of the heap
 * limit and measured in kilobytes.
 */
package com.garsaren.lib.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {

	private static LruCache<String, Bitmap> cache;

	static {
		// For example, a 128 MB limit gives 131072 KB divided by 8, a budget of 16384 KB.
		final int maxSinzeKb = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		cache = new LruCache<String, Bitmap>(maxSinzeKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The size is in KB to match the budget; a bitmap under 1 KB counts as 0.
				int sizeKb = value.getByteCount() / 1024;
				return sizeKb;
			}
		};
	}

	public static Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	public static void putBitmap(String key, Bitmap value) {
		// An existing entry for the key is kept rather than replaced.
		if (getBitmap(key) == null) {
			cache.put(key, value);
		}
	}

}
