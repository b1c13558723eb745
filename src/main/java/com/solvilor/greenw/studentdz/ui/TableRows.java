/*
 * Shared helpers for the management lists. read copies the rows of a cursor into maps and closes
 * the cursor and the adapter. withDelete builds a SimpleAdapter whose last bound view becomes a
 * delete button that removes its row and then runs a reload callback.
 */
package com.solvilor.greenw.studentdz.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.SimpleAdapter;

import com.solvilor.greenw.studentdz.db.MyDbAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理列表共用：读出一张本地表的行，行上的删除按钮删除该行
 */
final class TableRows {
	/** 读出游标中每行的id与给定列，然后关闭游标和数据库 */
	static ArrayList<HashMap<String, Object>> read(MyDbAdapter dbAdapter, Cursor cursor, String... columns) {
		// Each map holds "id" as an Integer plus the requested columns as strings, ready for
		// SimpleAdapter.
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// The cursor must contain an integer "id" column; every table MyDbAdapter creates has
			// one.
			item.put("id", cursor.getInt(cursor.getColumnIndex("id")));
			for (String column : columns) {
				item.put(column, cursor.getString(cursor.getColumnIndex(column)));
			}
			items.add(item);
		}
		cursor.close();
		// Closes the whole adapter, so every db handle from open() is unusable once this returns.
		dbAdapter.close();
		return items;
	}

	/** from的最后一项为"id"，绑定到删除按钮：点击后从table删除该行并执行reload */
	static SimpleAdapter withDelete(Context context, ArrayList<HashMap<String, Object>> items, int layout,
			String[] from, int[] to, final MyDbAdapter dbAdapter, final String table, final Runnable reload) {
		// Last target view id; it pairs with the last from key, which callers set to "id".
		final int deleteButton = to[to.length - 1];
		SimpleAdapter adapter = new SimpleAdapter(context, items, layout, from, to);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning false lets SimpleAdapter do its normal text binding for every other
				// view.
				if (view.getId() != deleteButton) return false;
				// data is the Integer that read stored under "id".
				final int id = (Integer) data;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SQLiteDatabase db = dbAdapter.open();
						dbAdapter.DelOneByTabName(db, id, table);
						dbAdapter.close();
						reload.run();
					}
				});
				// Returning true stops SimpleAdapter from also writing the id as the button's
				// text.
				return true;
			}
		});
		return adapter;
	}
}
