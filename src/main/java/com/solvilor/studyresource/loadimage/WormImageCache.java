/*
 * Two-level bitmap cache for Volley's ImageLoader. A strong LruCache sized to one eighth of the
 * maximum heap passes each removed entry into the shared soft-reference cache. Lookups try the LRU
 * first, and a soft hit is moved back into it. All state is static, so every instance shares it.
 */
package com.solvilor.studyresource.loadimage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class WormImageCache implements ImageLoader.ImageCache{
	private static WormImageCache cache;
	private static WormSoftReferenceCache softReferenceCache = WormSoftReferenceCache.getInstance();
	/*应用程序可用内存的1/8*/
	private static int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
	//强引用缓存
	private static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(maxSize) {
		// Also runs on replacement and on evictAll, not only on size eviction, so those bitmaps
		// land in the soft cache too.
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			//将移出强引用缓存的图片放入软引用缓存
			softReferenceCache.putBitmap(key, oldValue);
		};

		protected int sizeOf(String key, Bitmap value) {
			// Size in bytes, to match maxSize in bytes; a bitmap of 100 rows of 400 bytes counts
			// as 40000.
			return value.getHeight() * value.getRowBytes();
		
		}
	};

	
	public static WormImageCache getInstance() {
		if (cache == null) {
			cache = new WormImageCache();
		}
		return cache;
	}
	@Override
	public Bitmap getBitmap(String url) {
		//先从强引用中看，
		Bitmap bitmap = lruCache.get(url);
		if(bitmap == null) {
			//如果强引用为空,从软引用中查找
			bitmap = softReferenceCache.getBitmap(url);
			if(bitmap != null) {
				//找到就放回强引用缓存并从软引用中移除
				lruCache.put(url, bitmap);
				// Removing the soft entry keeps each bitmap in only one level after promotion.
				softReferenceCache.reMove(url);
			}
		} 
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		lruCache.put(url,bitmap);
	}

	/*清空缓存*/
	public void clear() {
		// evictAll pushes every entry into the soft cache through entryRemoved, so the soft cache
		// must be cleared after it, not before.
		lruCache.evictAll();
		softReferenceCache.clear();
		cache = null;
	}
	

}
