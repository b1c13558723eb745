/*
 * Keeps a title, an address and its original address until run(), which hands them to the
 * bookmarks provider wrapper's updateHistory. Whichever thread runs it does the provider write.
 */
package com.vc.browser.ui.runnables;

import android.content.Context;

import com.vc.browser.providers.BookmarksProviderWrapper;

/** Records a visited page in the history. */
public class HistoryUpdater implements Runnable {

	private Context mContext;
	private String mTitle;
	private String mUrl;
	private String mOriginalUrl;

	public HistoryUpdater(Context context, String title, String url, String originalUrl) {
		mContext = context;
		mTitle = title;
		mUrl = url;
		mOriginalUrl = originalUrl;
	}

	@Override
	public void run() {
		BookmarksProviderWrapper.updateHistory(mContext.getContentResolver(), mTitle, mUrl, mOriginalUrl);
	}
}
