/*
 * Drives the browser's main screen under Robolectric through its menu buttons, then checks what
 * reaches the bookmarks and history provider, the address-bar suggestion adapter, the downloads
 * list and the WebView settings. Each test gets a fresh MainActivity from startBrowser. menu()
 * clicks a button and hands back the intent it started, so the test builds the target activity
 * itself and, where a result is needed, feeds it back into main with receiveResult. Effects that
 * show up later are awaited with Wait.until.
 */
package com.vc.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.vc.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.vc.browser.providers.BookmarksProviderWrapper;
import com.vc.browser.ui.activities.BookmarksHistoryActivity;
import com.vc.browser.ui.activities.DownloadsListActivity;
import com.vc.browser.ui.activities.EditBookmarkActivity;
import com.vc.browser.ui.activities.MainActivity;
import com.vc.browser.ui.activities.preferences.PreferencesActivity;
import com.vc.browser.utils.SQLDabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Bookmarks, history, address suggestions, downloads and preferences, from the browser's menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataTest {
	/**
	 * Rebuilt before every test. resolver is its ContentResolver, used to read and write the
	 * provider directly, bypassing the UI.
	 */
	private MainActivity main;
	private ContentResolver resolver;

	@Before
	public void startBrowser() {
		// This static handle outlives a test, so it is reset before a new MainActivity is built.
		SQLDabaseUtil.database = null;
		// Repeated calls return at once while the server is up, so the stub servers stay running
		// across tests.
		StubServer.start();
		// setup() takes the activity through create, start and resume, so its views and menu exist
		// before the test clicks them.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		resolver = main.getContentResolver();
	}

	private WebView webView() {
		return (WebView) main.findViewById(R.id.webview);
	}

	/**
	 * getNextStartedActivity gives null when the click started nothing, and then getComponent
	 * fails with a NullPointerException rather than a clean assertion.
	 */
	private Intent menu(int button, Class<? extends Activity> expected) {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The cursor is closed here, so callers pass in a fresh query and never reuse it.
	 */
	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void bookmarkAddedFromMenuOpensInBrowser() {
		Intent edit = menu(R.id.menu_add_sc_btn, EditBookmarkActivity.class);
		// The default of 0 differs from the expected -1, so this passes only when the menu really
		// sets the extra, which marks a new bookmark.
		assertEquals(-1, edit.getLongExtra("EXTRA_ID_BOOKMARK_ID", 0));
		EditBookmarkActivity editor = Robolectric.buildActivity(EditBookmarkActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.EditBookmarkActivity_TitleValue)).setText("Zoo");
		((EditText) editor.findViewById(R.id.EditBookmarkActivity_UrlValue)).setText("http://www.zoo.example/");
		// A valid OK must finish the editor; the bookmark it saved is read back through the list
		// below.
		editor.findViewById(R.id.EditBookmarkActivity_BtnOk).performClick();
		assertTrue(editor.isFinishing());

		Intent open = menu(R.id.menu_sc_btn, BookmarksHistoryActivity.class);
		// Tab 0 is the one whose list holds bookmarks here.
		assertEquals(0, open.getIntExtra("tab", -1));
		BookmarksHistoryActivity list = Robolectric.buildActivity(BookmarksHistoryActivity.class, open).setup().get();
		ListView bookmarks = (ListView) list.findViewById(R.id.BookmarksListActivity_List);
		// Exactly one row: the saved bookmark, in a database that starts empty for each test.
		assertEquals(1, bookmarks.getAdapter().getCount());
		View row = bookmarks.getAdapter().getView(0, null, bookmarks);
		assertEquals("Zoo", ((TextView) row.findViewById(R.id.BookmarkRow_Title)).getText().toString());
		// A plain click answers the URL for the current tab, so EXTRA_ID_NEW_TAB is false.
		bookmarks.performItemClick(row, 0, 0);
		Intent answer = shadowOf(list).getResultIntent();
		assertEquals("http://www.zoo.example/", answer.getStringExtra("EXTRA_ID_URL"));
		assertFalse(answer.getBooleanExtra("EXTRA_ID_NEW_TAB", true));

		// The request intent must be the very one menu() returned, because Robolectric matches the
		// result to the activity started for it.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, answer);
		Wait.until(() -> "http://www.zoo.example/".equals(shadowOf(webView()).getLastLoadedUrl()));
	}

	@Test
	public void visitedPageIsRecordedWithTitleAndIcon() {
		// Robolectric's WebView fetches nothing and never calls the chrome client, so the title
		// and icon callbacks are invoked by hand.
		webView().loadUrl("http://www.kids.example/");
		shadowOf(webView()).getWebChromeClient().onReceivedTitle(webView(), "Kids");
		// The visit is recorded once the title arrives; the icon is added to that same row
		// afterwards.
		Wait.until(() -> count(BookmarksProviderWrapper.getHistory(resolver)) == 1);
		shadowOf(webView()).getWebChromeClient().onReceivedIcon(webView(), Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
		Wait.until(() -> {
			Cursor history = BookmarksProviderWrapper.getHistory(resolver);
			history.moveToFirst();
			// Column 3 is taken as the icon, so this depends on getHistory keeping that column
			// order.
			boolean hasIcon = history.getBlob(3) != null;
			history.close();
			return hasIcon;
		});

		Intent open = menu(R.id.menu_ls_btn, BookmarksHistoryActivity.class);
		BookmarksHistoryActivity list = Robolectric.buildActivity(BookmarksHistoryActivity.class, open).setup().get();
		ListView history = (ListView) list.findViewById(R.id.HistoryListActivity_List);
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("Kids", ((TextView) row.findViewById(R.id.BookmarkRow_Title)).getText().toString());
		// A visit alone creates no bookmark, so the bookmarks list stays empty.
		assertEquals(0, ((ListView) list.findViewById(R.id.BookmarksListActivity_List)).getAdapter().getCount());

		// A long press answers the page for a new tab.
		history.getOnItemLongClickListener().onItemLongClick(history, row, 0, 0);
		Intent answer = shadowOf(list).getResultIntent();
		assertTrue(answer.getBooleanExtra("EXTRA_ID_NEW_TAB", false));
		// Answering for a new tab adds a second page to the ViewFlipper beside the first one.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, answer);
		ViewFlipper tabs = (ViewFlipper) main.findViewById(R.id.ViewFlipper);
		assertEquals(2, tabs.getChildCount());
		// The flipper's current view is the new tab, and the URL must load there.
		Wait.until(() -> "http://www.kids.example/".equals(
				shadowOf((WebView) tabs.getCurrentView().findViewById(R.id.webview)).getLastLoadedUrl()));
	}

	@Test
	public void suggestionsMatchBookmarksFirstThenHistory() {
		BookmarksProviderWrapper.updateHistory(resolver, "Kids news", "http://news.example/", null);
		// The second visit to the same URL must not add a row: the query for "example" below
		// counts 3, not 4.
		BookmarksProviderWrapper.updateHistory(resolver, "Kids news", "http://news.example/", null);
		// setAsBookmark is given -1, the same id the editor uses for a new bookmark.
		BookmarksProviderWrapper.setAsBookmark(resolver, -1, "Zoo", "http://www.zoo.example/");
		BookmarksProviderWrapper.updateHistory(resolver, "Weather", "http://weather.example/", null);
		UrlSuggestionCursorAdapter adapter = (UrlSuggestionCursorAdapter) ((AutoCompleteTextView) main.findViewById(R.id.UrlText)).getAdapter();

		// Called directly on the test thread, so the cursor is ready at once. "example" matches
		// all three URLs.
		Cursor all = adapter.runQueryOnBackgroundThread("example");
		assertEquals(3, all.getCount());
		all.moveToFirst();
		// The bookmark comes first even though it was added after Kids news.
		assertEquals("http://www.zoo.example/", all.getString(all.getColumnIndex("URL_SUGGESTION_URL")));
		all.moveToNext();
		// Kids news is expected ahead of Weather, which was added later.
		assertEquals("Kids news", all.getString(all.getColumnIndex("URL_SUGGESTION_TITLE")));
		all.close();
		// Only Kids news contains "kids".
		assertEquals(1, count(adapter.runQueryOnBackgroundThread("kids")));
	}

	@Test
	public void exitWithBoxCheckedClearsHistoryButKeepsBookmarks() {
		BookmarksProviderWrapper.setAsBookmark(resolver, -1, "Zoo", "http://www.zoo.example/");
		// Zoo is both a bookmark and a history entry, so clearing history must not remove it from
		// the bookmarks.
		BookmarksProviderWrapper.updateHistory(resolver, "Zoo", "http://www.zoo.example/", null);
		BookmarksProviderWrapper.updateHistory(resolver, "Kids", "http://www.kids.example/", null);

		main.findViewById(R.id.menu_tc_btn).performClick();
		// The exit menu shows a dialog, not an activity, so it is fetched from ShadowDialog.
		Dialog exit = ShadowDialog.getLatestDialog();
		((CheckBox) exit.findViewById(R.id.exit_box)).setChecked(true);
		exit.findViewById(R.id.ok).performClick();

		assertTrue(main.isFinishing());
		assertEquals(0, count(BookmarksProviderWrapper.getHistory(resolver)));
		// Two history rows gone, one bookmark left.
		assertEquals(1, count(BookmarksProviderWrapper.getBookmarks(resolver)));
	}

	@Test
	public void pageDownloadIsSavedListedAndToasted() throws Exception {
		// Without a mounted state the external download folder counts as unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = "http://downloads.example/browser/notes.txt";
		// Arguments are URL, user agent, content disposition, MIME type and length; the length of
		// 0 gives no size up front.
		shadowOf(webView()).getDownloadListener().onDownloadStart(url, null, null, "text/plain", 0);
		// Nothing is fetched until the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> main.getString(R.string.bro_Main_DownloadFinishedMsg).equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
		// The stub server answers a GET from stubs/data/files/<host><path>, so the saved file must
		// equal that source byte for byte.
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/files/downloads.example/browser/notes.txt").toPath())),
				new String(Files.readAllBytes(saved.toPath())));

		// The stub server answers 404 for this file, so this download fails.
		shadowOf(webView()).getDownloadListener().onDownloadStart("http://downloads.example/browser/missing.txt", null, null, null, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// String.valueOf turns a missing toast into "null", so the check fails quietly instead of
		// throwing.
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("missing.txt"));

		DownloadsListActivity downloads = Robolectric.buildActivity(DownloadsListActivity.class,
				menu(R.id.menu_xz_btn, DownloadsListActivity.class)).setup().get();
		ListView list = downloads.getListView();
		// With missing.txt started last, the second-to-last row should be notes.txt.
		View done = list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
		assertEquals("notes.txt", ((TextView) done.findViewById(R.id.DownloadRow_FileName)).getText().toString());
		// For a finished download, the URL field shows the finished label instead of the address.
		assertEquals(main.getString(R.string.bro_DownloadListActivity_Finished), ((TextView) done.findViewById(R.id.DownloadRow_Url)).getText().toString());
	}

	@Test
	public void preferencesScreenAppliesToOpenPages() {
		PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class,
				menu(R.id.menu_sz_btn, PreferencesActivity.class)).setup().get();
		assertNotNull(preferences.findPreference("GeneralHomePage"));
		// JavaScript starts out enabled.
		assertTrue(webView().getSettings().getJavaScriptEnabled());
		((CheckBoxPreference) preferences.findPreference("BrowserEnableJavascript")).setChecked(false);
		// Checked with no wait, so unticking the preference must reach the open WebView's settings
		// synchronously.
		assertFalse(webView().getSettings().getJavaScriptEnabled());
	}
}
