/*
 * Second-level cache that keeps bitmaps by URL through soft references, so the garbage collector
 * can reclaim them under memory pressure. WormImageCache fills it with bitmaps that leave its LRU
 * cache. The map is static and synchronized, so all instances share one store.
 */
package com.solvilor.studyresource.loadimage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class WormSoftReferenceCache {
	private static WormSoftReferenceCache  cache;
	/*软引用缓存*/
	private static Map<String, SoftReference<Bitmap>>  softCache = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>());
	public static WormSoftReferenceCache getInstance() {
		if(cache == null) {
			cache = new WormSoftReferenceCache();
		}
		return cache;
	}
	
	public void putBitmap(String url, Bitmap bitmap) {
		softCache.put(url, new SoftReference<Bitmap>(bitmap));
	}
	
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		if (softCache.containsKey(url)) {
			SoftReference<Bitmap> soft = softCache.get(url);
			// Returns null when the collector has cleared the bitmap; the empty reference stays in
			// the map until removed or cleared.
			bitmap = soft.get();
		}
		return bitmap;
	}
	
	public void reMove(String url) {
		softCache.remove(url);
	}

	public void clear() {
		softCache.clear();
	}

}
