/*
 * Defines an SQLite schema of two tables, schedule and scheduletagdate, for a database file whose
 * name the caller chooses. The tables are built only when the helper first creates that file;
 * scheduletagdate refers to schedule through a plain scheduleID column, with no foreign key
 * declared.
 */
package com.solvilor.greenw.studentdz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 桌面应用表 schedule 与标签日期表 scheduletagdate
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Column names are used exactly as written here, so queries on this table must spell them the
	 * same way.
	 */
	static final String CREATE_SCHEDULE = "CREATE TABLE IF NOT EXISTS schedule(scheduleID integer primary key autoincrement,"
			+ "currScreen integer,creenSeriaNumber integer,appName text,iCon blob,PackageName text,"
			+ "className text,appGroup integer,appRole integer,uninstallFlag integer,"
			+ "versionName text,versionCode integer)";
	static final String CREATE_TAG_DATE = "CREATE TABLE IF NOT EXISTS scheduletagdate(tagID integer primary key autoincrement,"
			+ "year integer,month integer,day integer,scheduleID integer)";

	public DBOpenHelper(Context context, String name) {
		// Schema version 1 with the default cursor factory; onUpgrade runs only if this number is
		// raised above the version stored in an existing file.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS in both statements means running them on a file that already has the
		// tables does nothing instead of throwing.
		db.execSQL(CREATE_SCHEDULE);
		db.execSQL(CREATE_TAG_DATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
