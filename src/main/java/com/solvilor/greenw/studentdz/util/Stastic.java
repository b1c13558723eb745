/*
 * Mutable process-wide fields with start values that any class may read or change; for example,
 * BuySureDialog sets buy after a payment.
 */
package com.solvilor.greenw.studentdz.util;

/**
 * 全局状态
 */
public class Stastic {
	// 权限: 1 孩子模式, 2 家长模式, 3 刚退出管理
	public static int Permission = 1;
	public static int localVersion = 0;
	public static String localVersionName = "";
	public static String MacAddress = "";
	public static boolean lock_submit = false;
	public static boolean buy = false;
	public static boolean Ver_nec = true;
	public static boolean admin = false;
}
