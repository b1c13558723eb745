/*
 * Read-only holder for the date fields and scheduleID of one scheduletagdate row; the class has
 * getters and no setters.
 */
package com.solvilor.greenw.studentdz.db;

/**
 * 日程标签日期（scheduletagdate 表的一行）
 */
public class ScheduleDateTag {
	private int year;
	private int month;
	private int day;
	private int scheduleID;

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getScheduleID() {
		return scheduleID;
	}
}
