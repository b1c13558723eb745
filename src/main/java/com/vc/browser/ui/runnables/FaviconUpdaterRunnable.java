/*
 * Wraps one favicon write to the bookmarks provider wrapper, so the caller can choose the thread
 * it runs on. The constructor only keeps the context, the address, the original address and the
 * icon, and run() passes them on unchanged.
 */
package com.vc.browser.ui.runnables;

import android.content.Context;
import android.graphics.Bitmap;

import com.vc.browser.providers.BookmarksProviderWrapper;

/** Stores a page's icon with its bookmark and history row. */
public class FaviconUpdaterRunnable implements Runnable {

	private Context mContext;
	private String mUrl;
	private String mOriginalUrl;
	private Bitmap mFavIcon;

	public FaviconUpdaterRunnable(Context context, String url, String originalUrl, Bitmap favicon) {
		mContext = context;
		mUrl = url;
		mOriginalUrl = originalUrl;
		mFavIcon = favicon;
	}

	@Override
	public void run() {
		BookmarksProviderWrapper.updateFavicon(mContext.getContentResolver(), mUrl, mOriginalUrl, mFavIcon);
	}
}
