/*
 * Opens studyresource.db at version 1 and creates two tables: item for App rows, and type for
 * category names with their typeid. On a version change, both tables are dropped and recreated, so
 * all stored rows are lost on upgrade.
 */
package com.solvilor.studyresource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
	public static final String DB_NAME = "studyresource.db";
	public static final String TABLE_NAME = "item";
	public static final String TABLE_NAME_TYPE = "type";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on databases opened at the old
	 * version.
	 */
	private static int version = 1;

	public DBHelper(Context context)
	{
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String sql = "create table if not exists "
				+ TABLE_NAME
				+ "(_id integer primary key autoincrement,name varchar(100),size varchar(10),info text,url varchar(100),type int,install int,pkg varchar(100),page int)";
		String sq2="create table if not exists "
		+ "type"
		+ "(_id integer primary key autoincrement,name varchar(100),typeid int)";
		db.execSQL(sql);
		db.execSQL(sq2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops both tables before onCreate rebuilds them empty.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		String sq2 = "DROP TABLE IF EXISTS " + TABLE_NAME_TYPE;
		db.execSQL(sql);
		db.execSQL(sq2);
		this.onCreate(db);
	}
}
