/*
 * Returns EncryptUtil.hashcode of the string unchanged and adds no logic of its own.
 */
package com.vc.browser.emergent.android.weave.client;

import com.solvilor.greenw.studentdz.util.EncryptUtil;

public class MD5Util {
	/** 字符串的MD5值(小写十六进制) */
	public static String GetMD5Code(String str) {
		return EncryptUtil.hashcode(str);
	}
}
