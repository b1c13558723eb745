/*
 * Static helpers over one provider table, where a row is a bookmark when bookmark is 1 and history
 * when visits is above 0; one row can be both. Writers first look a page up by its url or original
 * url, so each page keeps a single row that is updated when found and inserted otherwise. Readers
 * return provider cursors that the caller must close.
 */
package com.vc.browser.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Reads and writes bookmarks and history through BookmarksContentProvider. */
public class BookmarksProviderWrapper {

	public enum BookmarksSource {
		INTERNAL
	}

	private static BookmarksSource mBookmarksSource = BookmarksSource.INTERNAL;

	public static void setBookmarksSource(BookmarksSource source) {
		mBookmarksSource = source;
	}

	/** Bookmarks and visited pages whose title or url contains the pattern, bookmarks and most visited first. */
	public static Cursor getUrlSuggestions(ContentResolver contentResolver, String pattern, boolean lookInWeaveBookmarks) {
		// The pattern is wrapped in % so it matches anywhere in the text. A null pattern becomes
		// %%, which matches every row with a non-null title or url, and any % or _ inside the
		// pattern still acts as a wildcard.
		final String like = "%" + (pattern != null ? pattern : "") + "%";
		return contentResolver.query(BookmarksContentProvider.BOOKMARKS_URI,
				new String[] { "_id", "title AS URL_SUGGESTION_TITLE", "url AS URL_SUGGESTION_URL" },
				"title LIKE ? OR url LIKE ?", new String[] { like, like }, "bookmark DESC, visits DESC");
	}

	public static Cursor getBookmarks(ContentResolver contentResolver) {
		return contentResolver.query(BookmarksContentProvider.BOOKMARKS_URI, new String[] { "_id", "title", "url", "favicon" },
				"bookmark = 1", null, "title COLLATE NOCASE");
	}

	public static Cursor getHistory(ContentResolver contentResolver) {
		return contentResolver.query(BookmarksContentProvider.BOOKMARKS_URI, new String[] { "_id", "title", "url", "favicon" },
				"visits > 0", null, "date DESC");
	}

	/** Adds a bookmark (id -1: the row of the same url, or a new one) or changes the bookmark of the given id. */
	public static void setAsBookmark(ContentResolver contentResolver, long id, String title, String url) {
		final ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", 1);
		if (id == -1) {
			final Cursor cursor = findByUrl(contentResolver, url, url);
			// Takes the _id of an existing row with this url, so a history row becomes a bookmark
			// instead of gaining a twin.
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		if (id == -1) {
			contentResolver.insert(BookmarksContentProvider.BOOKMARKS_URI, values);
		} else {
			contentResolver.update(BookmarksContentProvider.BOOKMARKS_URI, values, "_id = ?", new String[] { String.valueOf(id) });
		}
	}

	/** Records a visit of the page. */
	public static void updateHistory(ContentResolver contentResolver, String title, String url, String originalUrl) {
		final ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("date", System.currentTimeMillis());
		final Cursor cursor = findByUrl(contentResolver, url, originalUrl);
		if (cursor.moveToFirst()) {
			// Column 1 is visits and column 0 is _id, in findByUrl's projection order; a row with
			// 3 visits is written back with 4.
			values.put("visits", cursor.getInt(1) + 1);
			contentResolver.update(BookmarksContentProvider.BOOKMARKS_URI, values, "_id = ?", new String[] { cursor.getString(0) });
		} else {
			values.put("visits", 1);
			contentResolver.insert(BookmarksContentProvider.BOOKMARKS_URI, values);
		}
		cursor.close();
	}

	public static void updateFavicon(ContentResolver contentResolver, String url, String originalUrl, Bitmap favicon) {
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Stores the favicon as PNG bytes on every row whose url matches; favicon must not be
		// null.
		favicon.compress(Bitmap.CompressFormat.PNG, 100, os);
		final ContentValues values = new ContentValues();
		values.put("favicon", os.toByteArray());
		contentResolver.update(BookmarksContentProvider.BOOKMARKS_URI, values, "url = ? OR url = ?",
				new String[] { url, originalUrl != null ? originalUrl : url });
	}

	public static void clearHistoryAndOrBookmarks(ContentResolver contentResolver, boolean clearHistory, boolean clearBookmarks) {
		final ContentValues values = new ContentValues();
		if (clearHistory) {
			// Clearing history deletes rows that are not bookmarks, then zeroes visits and date on
			// the remaining rows, so bookmarks survive.
			contentResolver.delete(BookmarksContentProvider.BOOKMARKS_URI, "bookmark = 0", null);
			values.put("visits", 0);
			values.put("date", 0);
			contentResolver.update(BookmarksContentProvider.BOOKMARKS_URI, values, null, null);
		}
		if (clearBookmarks) {
			// Clearing bookmarks deletes rows that were never visited and then unmarks the rest.
			// After a history clear every row has visits 0, so clearing both deletes every row.
			contentResolver.delete(BookmarksContentProvider.BOOKMARKS_URI, "visits = 0", null);
			values.clear();
			values.put("bookmark", 0);
			contentResolver.update(BookmarksContentProvider.BOOKMARKS_URI, values, null, null);
		}
	}

	/**
	 * The projection is _id then visits, and a null originalUrl matches url twice. Several rows
	 * may match, but callers use only the first.
	 */
	private static Cursor findByUrl(ContentResolver contentResolver, String url, String originalUrl) {
		return contentResolver.query(BookmarksContentProvider.BOOKMARKS_URI, new String[] { "_id", "visits" },
				"url = ? OR url = ?", new String[] { url, originalUrl != null ? originalUrl : url }, null);
	}
}
