/*
 * Stores two first-use flags in the "first_tap" shared preferences file. Each flag reads true
 * until it is set otherwise.
 */
package com.solvilor.greenw.studentdz.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次点击引导
 */
public class FirstTapUtil {
	private SharedPreferences sp;

	private FirstTapUtil(Context context) {
		sp = context.getSharedPreferences("first_tap", Context.MODE_PRIVATE);
	}

	public static FirstTapUtil getInstance(Context context) {
		return new FirstTapUtil(context.getApplicationContext());
	}

	public boolean isFirstAppManage() {
		// Defaults to true when the key has never been written.
		return sp.getBoolean("app_manage", true);
	}

	public void setFirstAppManage(boolean first) {
		// commit writes synchronously and blocks until the value is on disk.
		sp.edit().putBoolean("app_manage", first).commit();
	}

	public boolean isFirstChildTo() {
		return sp.getBoolean("child_to", true);
	}

	public void setFirstChildTo(boolean first) {
		sp.edit().putBoolean("child_to", first).commit();
	}
}
