/*
 * Holds the server endpoints as constants; LoginActivity posts to LOGIN_URL.
 */
package com.solvilor.greenw.studentdz.util;

public class ClientString {
	// 网址检查
	public static final String CHECK_URL = "http://www.urlcheck.example/interface/checkurl";
	// 家长登录
	public static final String LOGIN_URL = "http://www.account.example/interface/login";
}
