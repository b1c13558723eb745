/*
 * Holds the default search URL template. It stays null until initializeConstantsFromResources has
 * read it from the string resources, so that call must come before any use.
 */
package com.vc.browser.utils;

import android.content.Context;

import com.solvilor.greenw.studentdz.R;

public class Constants {
	/** 默认的搜索地址，%s 为搜索的文字。 */
	public static String URL_SEARCH_WIKIPEDIA = null;

	public static void initializeConstantsFromResources(Context context) {
		URL_SEARCH_WIKIPEDIA = context.getResources().getString(R.string.bro_Constants_SearchUrlWikipedia);
	}
}
