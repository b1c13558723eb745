/*
 * Static helpers for date text and for three fixed lookup tables. convertFromDatabase parses
 * stored dates with a format pattern taken from the string resource bro_DATE_FORMAT_ISO8601 and
 * never throws on bad text. getNowForFileName gives a timestamp for file names. getNetUrl and
 * getNetIcn each return twelve entries, and getNetName returns its own list of fixed strings.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.util.Log;

import com.solvilor.greenw.studentdz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * Needs a Context because the pattern is a localizable string resource, not a constant.
	 */
	private static String getDefaultFormat(Context context) {
		return context.getResources().getString(R.string.bro_DATE_FORMAT_ISO8601);
	}
	public static String getNowForFileName() {
		Calendar c = Calendar.getInstance();
		// Uses the device's default time zone, so for 5 March 2024 at 14:07:09 local time the
		// result is "20240305-140709", with no separators that file names would reject.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
		return sdf.format(c.getTime());
	}	
	public static Date convertFromDatabase(Context context, String date) {
		// A new SimpleDateFormat is built on every call, so concurrent callers never share a
		// formatter.
		SimpleDateFormat sdf = new SimpleDateFormat(getDefaultFormat(context));
		Date parsed;
		try {
			parsed = sdf.parse(date);
		}
		catch (ParseException e) {
			Log.w(DateUtils.class.toString(), "Error parsing date (" + date + "): " + e.getMessage());
			// Unparseable or wrongly formatted input falls back to the current time. Callers
			// cannot tell a parse failure from a real "now" except through the logged warning.
			parsed = new Date();
		}
		return parsed;
	}
	public static String[] getNetName() {
		// Each call builds a new array of 28 fixed strings, so a caller may modify its copy
		// without affecting later calls.
		return new String[]{"\ufffd\u0676\u0230\u067f\ufffd", "\ufffd\u0676\ufffd\u05aa\ufffd\ufffd",
				"\ufffd\u0676\ufffd\ufffd\u013f\ufffd", "\ufffd\u0676\u0237\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\u03fd\u0332\ufffd", "\ufffd\ufffd\u0467\ufffd\ufffd\u01b5",
				"\u0467\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u036f\u04e2\ufffd\ufffd",
				"\u04e2\ufffd\ufffd\ufffd\u0136\ufffd", "\ufffd\u027f\ufffd\u04e2\ufffd\ufffd",
				"\ufffd\u00b6\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\u0439\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0467\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\u04bb\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\u0439\ufffd\ufffd\ufffd\u0467\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u056a", "\ufffd\u0439\ufffd\u02ab\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\u043b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd", "\u04e2\ufffd\ufffd\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd",
				"\ufffd\ufffd\ufffd\u04e2\ufffd\ufffd\ufffd\ufffd\u05b2\ufffd"};
	}
	public static String[] getNetUrl() {
		// Twelve host entries with no scheme; the last entry is a single tab character.
		return new String[]{"sina.cn","m.souhu.com","3g.163.com","3g.qq.com","i.ifeng.com","3g.tianya.com","m.renren.com","weibo.com","pt.3g.qq.com","amazon.cn","m.taobao.com","\t"};
	}
	public static int[] getNetIcn(){
		// Returns twelve drawable ids, the same count as getNetUrl.
		return new int[]{R.drawable.bro_net_icn1,R.drawable.bro_net_icn2,R.drawable.bro_net_icn3,R.drawable.bro_net_icn4,R.drawable.bro_net_icn5,R.drawable.bro_net_icn6,R.drawable.bro_net_icn7,R.drawable.bro_net_icn8,R.drawable.bro_net_icn9,R.drawable.bro_net_icn10,R.drawable.bro_net_icn11,R.drawable.bro_net_icn12};
	}
}
