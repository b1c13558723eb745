/*
 * Formats the current time with a caller-given pattern and the Chinese locale, building a new
 * formatter on every call.
 */
package com.solvilor.greenw.studentdz.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 按给定格式返回当前时间
	 */
	public static String getNowTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
