/*
 * Holds one mutable static int that any code can read or reassign at runtime.
 */
package com.solvilor.greenw.studentdz.drap.util;

public class Configure {
	/** 每屏的行数，每行4个应用 */
	public static int aRows = 3;
}
