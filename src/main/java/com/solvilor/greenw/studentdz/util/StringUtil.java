/*
 * True only for one or more ASCII digits; null and the empty string give false.
 */
package com.solvilor.greenw.studentdz.util;

public class StringUtil {
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
