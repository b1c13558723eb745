/*
 * Maps cursor columns in from to view ids in to; flags 0 means no content observer and no
 * automatic requery.
 */
package com.vc.browser.model.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/** Address bar suggestions from the bookmarks and the history. */
public class UrlSuggestionCursorAdapter extends SimpleCursorAdapter {

	public UrlSuggestionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}
}
