/*
 * Joins its arguments into one string and returns the MD5 digest of its UTF-8 bytes as 32
 * lowercase hex characters.
 */
package com.solvilor.greenw.studentdz.util;

import java.security.MessageDigest;

public class EncryptUtil {
	/**
	 * 参数依次拼接后的MD5值(小写十六进制)
	 */
	public static String hashcode(String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			// Joined with no separator, so ("ab","c") and ("a","bc") hash the same, and a null
			// argument is appended as "null".
			sb.append(v);
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0 to 255, so byte -1 gives "ff" and not a
				// sign-extended value.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
