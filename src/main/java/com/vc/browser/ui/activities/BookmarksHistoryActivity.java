/*
 * Shows the bookmark and history lists in two tabs of one TabHost and returns the chosen address
 * to the activity that started this one. onCreate builds the tabs, then fills each tab's ListView
 * through setupList from a cursor of the bookmarks provider wrapper. The click listeners set there
 * both end in openUrl, which reads the address from the tapped row, puts it in the result Intent
 * and finishes.
 */
package com.vc.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvilor.greenw.studentdz.R;
import com.vc.browser.providers.BookmarksProviderWrapper;

/** Bookmarks (extra "tab" 0) and history (1); a chosen page goes back to the browser as EXTRA_ID_URL. */
public class BookmarksHistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bro_bookmarks_history_activity);
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost comes from the layout rather than a
		// TabActivity.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("bookmarks").setIndicator(getString(R.string.bro_BookmarksListActivity_Title))
				.setContent(R.id.BookmarksListActivity_List));
		tabHost.addTab(tabHost.newTabSpec("history").setIndicator(getString(R.string.bro_HistoryListActivity_Title))
				.setContent(R.id.HistoryListActivity_List));
		// Tab indexes follow the order of addTab, so 0 selects bookmarks and 1 history; without
		// the extra the bookmarks tab shows.
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));

		setupList(R.id.BookmarksListActivity_List, BookmarksProviderWrapper.getBookmarks(getContentResolver()));
		setupList(R.id.HistoryListActivity_List, BookmarksProviderWrapper.getHistory(getContentResolver()));
	}

	private void setupList(int listId, Cursor cursor) {
		final ListView list = (ListView) findViewById(listId);
		// The columns title, url and favicon go to the row's title, address and icon views in that
		// order. Flag 0 registers no content observer, so an open list does not refresh when the
		// data changes.
		final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.bro_bookmark_row, cursor,
				new String[] { "title", "url", "favicon" },
				new int[] { R.id.BookmarkRow_Title, R.id.BookmarkRow_Url, R.id.BookmarkRow_Thumbnail }, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning false leaves the title and address TextViews to the adapter's default
				// text binding; only the icon is bound here.
				if (!(view instanceof ImageView)) {
					return false;
				}
				final byte[] icon = cursor.getBlob(columnIndex);
				// A row with no stored icon shows the unknown-site drawable.
				if (icon != null) {
					((ImageView) view).setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
				} else {
					((ImageView) view).setImageResource(R.drawable.bro_fav_icn_unknown);
				}
				return true;
			}
		});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A short tap opens the page in the current tab.
				openUrl(view, false);
			}
		});
		// A long press opens the page in a new tab.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				openUrl(view, true);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/** Answers the row's address to the browser, in a new tab or the current one. */
	private void openUrl(View row, boolean newTab) {
		final Intent result = new Intent();
		// The address is read from the row's URL TextView, which holds the text the adapter bound
		// from the url column.
		result.putExtra("EXTRA_ID_URL", ((TextView) row.findViewById(R.id.BookmarkRow_Url)).getText().toString());
		result.putExtra("EXTRA_ID_NEW_TAB", newTab);
		setResult(RESULT_OK, result);
		finish();
	}
}
