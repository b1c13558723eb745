/*
 * Reads and writes a few values in the private preferences file "studentdz", each under a fixed
 * key. Missing keys read as "" for strings and 0 for ints; setters save with commit, which writes
 * synchronously, and ignore its result.
 */
package com.solvilor.greenw.studentdz.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("studentdz", Context.MODE_PRIVATE);
	}

	public static String getSchoolId(Context context) {
		return get(context).getString("school_id", "");
	}

	public static String getClassId(Context context) {
		return get(context).getString("class_id", "");
	}

	public static int getDataVersion(Context context) {
		return get(context).getInt("data_version", 0);
	}

	public static void setDataVersion(int version, Context context) {
		get(context).edit().putInt("data_version", version).commit();
	}

	public static String getParentPhone(Context context) {
		return get(context).getString("parent_phone", "");
	}

	public static void setParentPhone(String phone, Context context) {
		get(context).edit().putString("parent_phone", phone).commit();
	}

	// 用户类型: 2 为体验用户
	public static int getUserType(Context context) {
		// Gives the stored int, or 0 when it was never written; this class has no setter for it.
		return get(context).getInt("user_type", 0);
	}

	public static int getWebDBVersion(Context context) {
		return get(context).getInt("web_db_version", 0);
	}

	public static void setWebDBVersion(int version, Context context) {
		get(context).edit().putInt("web_db_version", version).commit();
	}
}
