/*
 * Holds browser-wide state in one eagerly created instance reached through getInstance.
 * Preferences and the web view list stay null until the owner sets them, the download list starts
 * empty and only grows, and the two host lists are created empty on first use. Getters hand out
 * the live lists, so changes callers make act on the shared state.
 */
package com.vc.browser.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.browser.model.items.DownloadItem;
import com.vc.browser.ui.components.CustomWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器的全局状态：设置、打开的网页、下载列表。
 */
public final class Controller {

	private static final Controller INSTANCE = new Controller();

	private SharedPreferences mPreferences;
	private List<CustomWebView> mWebViewList;
	/**
	 * Only appended to here; this class never removes an item.
	 */
	private List<DownloadItem> mDownloadList = new ArrayList<DownloadItem>();
	private List<String> mAdBlockWhiteList;
	private List<String> mMobileViewUrlList;

	public static Controller getInstance() {
		return INSTANCE;
	}

	private Controller() {
	}

	public SharedPreferences getPreferences() {
		return mPreferences;
	}

	public void setPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public List<CustomWebView> getWebViewList() {
		return mWebViewList;
	}

	public void setWebViewList(List<CustomWebView> list) {
		mWebViewList = list;
	}

	public List<DownloadItem> getDownloadList() {
		return mDownloadList;
	}

	public void addToDownload(DownloadItem item) {
		mDownloadList.add(item);
	}

	/** Hosts on which ads are not blocked. */
	public List<String> getAdBlockWhiteList(Context context) {
		// The context argument is not read; the list starts empty.
		if (mAdBlockWhiteList == null) {
			mAdBlockWhiteList = new ArrayList<String>();
		}
		return mAdBlockWhiteList;
	}

	/** Hosts that are shown in their mobile view. */
	public List<String> getMobileViewUrlList(Context context) {
		if (mMobileViewUrlList == null) {
			mMobileViewUrlList = new ArrayList<String>();
		}
		return mMobileViewUrlList;
	}
}
