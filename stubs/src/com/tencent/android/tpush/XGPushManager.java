/*
 * Each call appends to a static list shared by the whole process, keeping duplicates and never
 * clearing them, whereas the real SDK sends tags and accounts to its server.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the push service: it connects nowhere and only keeps what the app registered
 * (the tags and the accounts), so that the app's calls run and can be seen.
 */
public class XGPushManager {
	public static final List<String> tags = new ArrayList<String>();
	public static final List<String> accounts = new ArrayList<String>();

	public static void setTag(Context context, String tag) {
		tags.add(tag);
	}

	public static void registerPush(Context context, String account) {
		accounts.add(account);
	}
}
