/*
 * Runs queries and updates on one SQLite database obtained from SQLDabaseUtil, and maps query
 * cursors onto plain objects by column name. open() must be called before findAll, findById or
 * udpate, since all three use the stored database.
 */
package com.vc.browser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器网址库(assets 里的数据库，经 SQLDabaseUtil 复制后打开)的查询与修改。
 */
public class DBManager {
	private Context mContext;
	private SQLiteDatabase mDatabase;

	public DBManager(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	public void open(String dbName) {
		mDatabase = SQLDabaseUtil.getDatabase(mContext, dbName);
	}

	public Cursor findAll(String table, String[] columns, String orderBy) {
		return mDatabase.query(table, columns, null, null, null, null, orderBy);
	}

	public Cursor findById(String table, String column, int value, String[] columns, String orderBy) {
		// The value is passed as a bound argument rather than pasted into the SQL; only the column
		// name goes into the text.
		return mDatabase.query(table, columns, column + "=?", new String[] { String.valueOf(value) }, null, null, orderBy);
	}

	public int udpate(String table, String[] whereColumns, String[] whereValues, ContentValues values) {
		StringBuilder where = new StringBuilder();
		// Joins one "col=?" per column with " and ", so {"a","b"} gives "a=? and b=?". whereValues
		// must then hold the values in the same order and count.
		for (int i = 0; i < whereColumns.length; i++) {
			where.append(i == 0 ? "" : " and ").append(whereColumns[i]).append("=?");
		}
		// Returns the number of rows changed.
		return mDatabase.update(table, values, where.toString(), whereValues);
	}

	/** 把查询结果的每一行按列名填进 clazz 的同名字段。 */
	public static <T> List<T> cursor2VOList(Cursor cursor, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// clazz needs a no-argument constructor that newInstance can reach.
				T item = clazz.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field;
					try {
						// getDeclaredField sees only fields declared in clazz itself, not
						// inherited ones; a column without such a field is skipped.
						field = clazz.getDeclaredField(cursor.getColumnName(i));
					} catch (NoSuchFieldException e) {
						continue;
					}
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == int.class) {
						field.setInt(item, cursor.getInt(i));
					} else if (type == long.class) {
						field.setLong(item, cursor.getLong(i));
					} else {
						// Every field that is neither int nor long receives the column as text.
						field.set(item, cursor.getString(i));
					}
				}
				list.add(item);
			}
		} finally {
			// The cursor is closed even when mapping fails, so callers must not use it afterwards.
			cursor.close();
		}
		return list;
	}
}
