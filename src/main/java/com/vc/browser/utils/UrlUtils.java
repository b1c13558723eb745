package com.vc.browser.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.vc.browser.controllers.Controller;

import java.util.Iterator;

public class UrlUtils {
	/**
	 * 判断输入内容是否是URL.
	 * 
	 * Accepts 'about:blank', 'about:start' and any input containing a dot.
	 * 
	 * @param inUrl
	 *            Input text.
	 * @return True if it is a valid input.
	 */
	public static boolean isUrl(String inUrl) {
		// A plain dot test: "example.org" and "3.5" both count as URLs, while "localhost" does
		// not. A null input throws NullPointerException.
		if (inUrl.equals("about:blank") || inUrl.equals("about:start") || inUrl.contains(".")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Makes a valid search.
	 * 
	 * @param sToSearch
	 *            Search string.
	 * @return A link to a search page.
	 */
	public static String getSearchUrl(Context context, String sToSearch) {
		// Falls back to Constants.URL_SEARCH_WIKIPEDIA when the preference is unset.
		String currentSearchUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(
			"GeneralSearchUrl", Constants.URL_SEARCH_WIKIPEDIA);
		// The query is passed as-is to String.format without URL encoding, so the template's
		// placeholder receives the raw text.
		return String.format(currentSearchUrl, sToSearch);
	}
	
	/**
	 * 检查地址是否带协议前缀，没有则补上 http://
	 * 
	 * @param url
	 *            Url to be checked.
	 * @return The url with a scheme, or the input unchanged.
	 */
	public static String checkUrl(String url) {
		String finalUrl = url;
		if (url != null && url.length() > 0) {
			if (!url.startsWith("http://") && !url.startsWith("https://")
				&& !url.startsWith("file://") && !url.startsWith("about:blank") && !url.startsWith("about:start")) {
				finalUrl = "http://" + url;
			}
		}
		return finalUrl;
	}
	
	/**
	 * 检查地址是否在URL列表中
	 */
    public static boolean checkInMobileViewUrlList(Context context, String url) {
        boolean inList = false;
        if (url != null) {
	        Iterator<String> iter = Controller.getInstance().getMobileViewUrlList(context).iterator();
	        while (iter.hasNext() && inList == false) {
	        	if (url.contains(iter.next())) inList = true;
	        }
        }
        
        return inList;
    }
}
