/*
 * Wraps the local studentdz.db database: an anonymous helper creates seven tables, each with an
 * autoincrement id, and the public methods read, insert, update and delete rows in them. Most
 * methods take the SQLiteDatabase returned by open(), so callers follow open, call, close. close()
 * shuts the helper's single handle, so any db from open() is unusable after it. The vcvariable
 * table acts as a name-to-value store through ListValue and UpdateValue, and the Import methods
 * bulk-load pipe-separated text.
 */
package com.solvilor.greenw.studentdz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 本地数据库 studentdz.db：策略、应用、网址、变量、锁屏时间、家长策略、亲情号码
 */
public class MyDbAdapter {
	/**
	 * One helper per adapter; open() and close() act on this helper's cached database handle.
	 */
	private final SQLiteOpenHelper helper;

	public MyDbAdapter(Context context) {
		// onCreate runs only when the file does not exist yet, which is why its plain create table
		// statements do not clash on later opens.
		helper = new SQLiteOpenHelper(context, "studentdz.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Shared prefix, so every table gets an integer id primary key that TableRows and
				// the delete and update-by-id methods depend on.
				String id = "(id integer primary key autoincrement,";
				db.execSQL("create table vcpolicydetailbendi" + id + "name text,value text)");
				db.execSQL("create table vcapp" + id + "packagename text,appname text,icon blob,flag integer)");
				db.execSQL("create table vcwebsitehis" + id + "name text,url text)");
				db.execSQL("create table vcvariable" + id + "name text,value text)");
				db.execSQL("create table vclockjz" + id + "starttime text,stoptime text)");
				db.execSQL("create table vcpolicy" + id + "startdt text,enddt text)");
				db.execSQL("create table vcnumber" + id + "name text,number text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * The first call creates the file and tables; later calls return the same cached writable
	 * handle until close().
	 */
	public SQLiteDatabase open() {
		return helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * Returns every column of every row in insertion order, with no sort; the caller must close
	 * the cursor.
	 */
	public Cursor ListAllByTabName(SQLiteDatabase db, String table) {
		return db.query(table, null, null, null, null, null, null);
	}

	/** vcvariable 中某变量的值，没有时为 "" */
	public String ListValue(SQLiteDatabase db, String name) {
		Cursor c = db.query("vcvariable", new String[] { "value" }, "name=?",
				new String[] { name }, null, null, null);
		// Reads only the first matching row; when there is no row or its value is null, the result
		// is the empty string, never null.
		String value = c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		c.close();
		return value;
	}

	public void UpdateValue(SQLiteDatabase db, String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		// Upsert: every row with this name gets the new value; only when none matched is a new row
		// inserted with both name and value.
		if (db.update("vcvariable", cv, "name=?", new String[] { name }) == 0) {
			cv.put("name", name);
			db.insert("vcvariable", null, cv);
		}
	}

	/*
	 * 首次运行导入raw文件：每行一条记录，字段以 | 分隔，顺序同列名
	 */
	public void ImportStrategy(String table, String data) {
		// Each Import method fixes the column order for one row format and lets the caller name
		// the target table.
		importRows(table, data, "name", "value");
	}

	public void ImportApp(String table, String data) {
		importRows(table, data, "packagename", "appname", "flag");
	}

	public void ImportUrlMemo(String table, String data) {
		importRows(table, data, "name", "url");
	}

	public void ImportVar(String table, String data) {
		importRows(table, data, "name", "value");
	}

	/**
	 * Opens the database itself and does not take a db argument.
	 */
	private void importRows(String table, String data, String... columns) {
		SQLiteDatabase db = open();
		// Accepts both LF and CRLF line endings; lines that are only whitespace are skipped.
		for (String line : data.split("\r?\n")) {
			if (line.trim().length() == 0) {
				continue;
			}
			// The -1 limit keeps trailing empty fields: "a|b|" gives three fields, so an empty
			// last column is stored as "" rather than dropped.
			String[] fields = line.split("\\|", -1);
			ContentValues cv = new ContentValues();
			// Stops at the shorter of columns and fields; for columns name,value the line "x"
			// stores name "x" and leaves value NULL, and extra fields are ignored.
			for (int i = 0; i < columns.length && i < fields.length; i++) {
				cv.put(columns[i], fields[i].trim());
			}
			// One insert per line, each on its own; a line that fails to insert does not stop the
			// lines after it.
			db.insert(table, null, cv);
		}
	}

	public Cursor ListAppByPackageName(SQLiteDatabase db, String pkg) {
		return db.query("vcapp", null, "packagename=?", new String[] { pkg }, null, null, null);
	}

	public void ModifyAppByPackageName(String pkg, Bitmap icon, int flag) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Icons are stored as PNG bytes; PNG is lossless, so the quality argument 100 has no
		// effect. A null icon throws NullPointerException here.
		icon.compress(Bitmap.CompressFormat.PNG, 100, os);
		ContentValues cv = new ContentValues();
		cv.put("icon", os.toByteArray());
		cv.put("flag", flag);
		// Changes every vcapp row with this package name; none matching means no change and no
		// insert.
		open().update("vcapp", cv, "packagename=?", new String[] { pkg });
	}

	public void AddLock(SQLiteDatabase db, String table, String start, String stop) {
		db.insert(table, null, values("starttime", start, "stoptime", stop));
	}

	public void changeTimeByID(String table, int id, String start, String stop) {
		// Opens its own handle; table must have starttime and stoptime columns, and an id matching
		// no row changes nothing.
		open().update(table, values("starttime", start, "stoptime", stop), "id=?", new String[] { String.valueOf(id) });
	}

	public void DelOneByTabName(SQLiteDatabase db, int id, String table) {
		db.delete(table, "id=?", new String[] { String.valueOf(id) });
	}

	/** 除该id外的锁屏时间 */
	public Cursor ListLock1(SQLiteDatabase db, int id) {
		// Sorting on starttime as text puts times in clock order only because "HH:mm" is
		// zero-padded and fixed width.
		return db.query("vclockjz", null, "id<>?", new String[] { String.valueOf(id) },
				null, null, "starttime");
	}

	public Cursor ListByStsrTime(SQLiteDatabase db, String table) {
		return db.query(table, null, null, null, null, null, "starttime");
	}

	public void AddNumber(SQLiteDatabase db, String table, String name, String number) {
		db.insert(table, null, values("name", name, "number", number));
	}

	public void AddUrl(SQLiteDatabase db, String table, String name, String url) {
		db.insert(table, null, values("name", name, "url", url));
	}

	/** 列名与值依次成对 */
	private static ContentValues values(String... columnsAndValues) {
		ContentValues cv = new ContentValues();
		// Reads pairs, so the argument count must be even; an odd count throws
		// ArrayIndexOutOfBoundsException on the last index + 1.
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			cv.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return cv;
	}
}
