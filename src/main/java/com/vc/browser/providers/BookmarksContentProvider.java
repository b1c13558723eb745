/*
 * Stores bookmarks and visited pages in one SQLite table, where the bookmark and visits columns
 * tell what a row is. Every method works on that table whatever the uri path, passing the
 * selection, arguments and sort order straight to SQLiteDatabase. The helper opens the database
 * only on the first query or write.
 */
package com.vc.browser.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Bookmarks and history: one table, a row per address. */
public class BookmarksContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.solvilor.greenw.studentdz.bookmarks";
	public static final Uri BOOKMARKS_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");

	private static final String TABLE = "bookmarks";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Version 1 of bookmarks.db; onCreate runs only when the database does not yet exist.
		mHelper = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
						+ "visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0, favicon BLOB);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the given uri; SQLiteDatabase.insert returns -1 on
		// failure, and that value is appended too.
		return Uri.withAppendedPath(uri, String.valueOf(mHelper.getWritableDatabase().insert(TABLE, null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
