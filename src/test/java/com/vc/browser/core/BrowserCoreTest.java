/*
 * Drives the browser MainActivity, opened through the student home's btn_bro button, against
 * StubServer. It covers the start grid and list read from the asset database, adding and removing
 * grid sites, address checks, tabs, history, sharing, the context menu and JavaScript dialogs.
 * open keeps the ActivityController in browser so a test can pause and resume it around another
 * activity. webView always reads the WebView in the ViewFlipper's current child, so it follows tab
 * switches. setUp closes and clears the static SQLDabaseUtil.database so each test opens the
 * database again.
 */
package com.vc.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.solvilor.greenw.studentdz.R;
import com.solvilor.greenw.studentdz.Wait;
import com.vc.browser.ui.activities.AddAddressActivity;
import com.vc.browser.ui.activities.MainActivity;
import com.vc.browser.utils.SQLDabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The browser (issue 7, jobs 1-3, share/copy link and the JavaScript dialogs), opened from the student home. */
@RunWith(RobolectricTestRunner.class)
public class BrowserCoreTest {
    private ActivityController<MainActivity> browser;

    @Before
    public void setUp() {
        // The database handle is static and outlives a test, so it is closed and cleared here and
        // reopened against the current test's files.
        if (SQLDabaseUtil.database != null) {
            SQLDabaseUtil.database.close();
            SQLDabaseUtil.database = null;
        }
        StubServer.start();
    }

    /** The home's 浏览器 button starts the browser. */
    private MainActivity open() {
        com.solvilor.greenw.studentdz.ui.MainActivity home =
                Robolectric.buildActivity(com.solvilor.greenw.studentdz.ui.MainActivity.class).setup().get();
        home.findViewById(R.id.btn_bro).performClick();
        Intent intent;
        // The home may start other activities first, so intents are skipped until the browser's
        // own intent comes up.
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(MainActivity.class.getName()));
        browser = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return browser.get();
    }

    private static WebView webView(MainActivity a) {
        return (WebView) ((ViewFlipper) a.findViewById(R.id.ViewFlipper)).getCurrentView().findViewById(R.id.webview);
    }

    /** Types an address in the address bar and goes; waits until the URL check has let it load. */
    private static void go(MainActivity a, String text, final String loaded) {
        ((TextView) a.findViewById(R.id.UrlText)).setText(text);
        a.findViewById(R.id.GoBtn).performClick();
        // Waits for the exact loaded URL, since the address is checked before the page loads.
        Wait.until(() -> loaded.equals(shadowOf(webView(a)).getLastLoadedUrl()));
    }

    private static List<String> gridNames(MainActivity a) {
        GridView grid = (GridView) a.findViewById(R.id.GridView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.g_item_txt)).getText().toString());
        }
        return names;
    }

    @Test
    public void homeShowsGridAndListFromAssetDatabaseAndAddsSiteThroughAddAddress() {
        MainActivity a = open();
        // The grid always ends with the "添加" add cell after the sites.
        assertEquals(List.of("儿童百科", "在线词典", "科学新闻", "添加"), gridNames(a));

        // The second radio button switches the home from the grid to the list.
        a.findViewById(R.id.RadioButton2).performClick();
        ListView list = (ListView) a.findViewById(R.id.ListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.GridView).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        GridView grid = (GridView) a.findViewById(R.id.GridView);
        // Position 3 is the add cell, which opens AddAddressActivity.
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), intent.getComponent().getClassName());
        // The browser is paused while the add screen runs; resuming it makes the grid show the new
        // site.
        browser.pause();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ExpandableListView groups = (ExpandableListView) add.findViewById(R.id.add_eListView);
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(1);
        // With only group 1 expanded, flat position 0 is group 0, 1 is group 1 and 2 is group 1's
        // first child, the site that gets added.
        groups.performItemClick(null, 2, 0);
        assertTrue(add.isFinishing());
        browser.resume();
        assertEquals(List.of("儿童百科", "在线词典", "科学新闻", "数学乐园", "添加"), gridNames(a));
    }

    @Test
    public void longPressRemovesOnlyAGroupSiteFromTheGrid() {
        MainActivity a = open();
        GridView grid = (GridView) a.findViewById(R.id.GridView);
        AdapterView.OnItemLongClickListener longClick = grid.getOnItemLongClickListener();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A long press on position 0 opens no dialog, so the latest dialog is still the earlier
        // one.
        longClick.onItemLongClick(grid, null, 0, 0);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // Position 2 does open a confirm dialog, and its positive button removes "科学新闻" from the
        // grid.
        longClick.onItemLongClick(grid, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("儿童百科", "在线词典", "添加"), gridNames(a));
    }

    @Test
    public void allowedAddressLoadsInTheCurrentTab() {
        MainActivity a = open();
        go(a, "www.allowed.example/page", "http://www.allowed.example/page");
        // Loading a page hides the home layout.
        assertEquals(View.GONE, a.findViewById(R.id.home_lyout).getVisibility());
        // the check server does not answer: the page loads all the same
        StubServer.stop();
        try {
            go(a, "www.allowed.example/other", "http://www.allowed.example/other");
        } finally {
            StubServer.start();
        }
    }

    /** The blocked list holds www.blocked.example; host names match in any letter case. */
    @Test
    public void blockedAddressShowsTheShieldDialogAndGoesHome() {
        MainActivity a = open();
        ((TextView) a.findViewById(R.id.UrlText)).setText("WWW.Blocked.example/games");
        a.findViewById(R.id.GoBtn).performClick();
        // Waits until the latest dialog is the shield dialog, the one that shows and has a
        // dialog_txt view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt) != null);
        Dialog shield = ShadowDialog.getLatestDialog();
        // The dialog shows the address exactly as it was typed, letter case included.
        assertEquals("WWW.Blocked.example/games", ((TextView) shield.findViewById(R.id.dialog_txt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Behind the dialog the tab loads about:start and shows the home layout again.
        assertEquals("about:start", shadowOf(webView(a)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_lyout).getVisibility());

        shield.findViewById(R.id.dialog_btn).performClick();
        assertFalse(shield.isShowing());
        // Closing the dialog also clears the tab's history.
        assertTrue(shadowOf(webView(a)).wasClearHistoryCalled());
    }

    @Test
    public void textThatIsNotAnAddressBecomesASearch() {
        MainActivity a = open();
        // Text that is not an address is sent as a search on this URL.
        go(a, "dinosaurs", "http://zh.wikipedia.org/w/index.php?search=dinosaurs");
    }

    @Test
    public void tabsAreAddedSwitchedAndClosed() {
        MainActivity a = open();
        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.ViewFlipper);
        TextView tabCount = (TextView) a.findViewById(R.id.show_tab);
        WebView first = webView(a);
        a.findViewById(R.id.NewTabBtn).performClick();
        assertEquals("2", tabCount.getText().toString());
        // The new tab becomes the second child and is displayed.
        assertEquals(1, flipper.getDisplayedChild());
        go(a, "www.second.example", "http://www.second.example");
        // Loading in the new tab leaves the first tab with no URL.
        assertNull(first.getUrl());

        tabCount.performClick();
        ListView tabs = (ListView) a.findViewById(R.id.tab_listview);
        Adapter adapter = tabs.getAdapter();
        assertEquals(2, adapter.getCount());
        View secondRow = adapter.getView(1, null, tabs);
        assertEquals("http://www.second.example", ((TextView) secondRow.findViewById(R.id.tab_url)).getText().toString());
        // Choosing row 0 switches back to the first tab, and the address bar empties because that
        // tab has no page.
        adapter.getView(0, null, tabs).performClick();
        assertSame(first, webView(a));
        assertEquals("", ((TextView) a.findViewById(R.id.UrlText)).getText().toString());

        tabCount.performClick();
        // Closing row 1 removes the second tab and drops the count to 1.
        tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.tab_close).performClick();
        assertEquals(1, flipper.getChildCount());
        assertEquals("1", tabCount.getText().toString());

        a.findViewById(R.id.NewTabBtn).performClick();
        // A new tab that is closed straight away leaves the first tab current.
        a.findViewById(R.id.RemoveTabBtn).performClick();
        assertEquals(1, flipper.getChildCount());
        assertSame(first, webView(a));
    }

    @Test
    public void tabCountFollowsEveryOpenAndCloseAndClosingAnEarlierTabKeepsTheCurrentOne() {
        MainActivity a = open();
        TextView tabCount = (TextView) a.findViewById(R.id.show_tab);
        WebView first = webView(a);
        shadowOf(first).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.two.example"));
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        // The hit test is set as an anchor, so the context menu offers the link items.
        first.createContextMenu(menu);
        assertTrue(a.onContextItemSelected(menu.findItem(12))); // open in a new window
        Wait.until(() -> "http://www.two.example".equals(shadowOf(webView(a)).getLastLoadedUrl()));
        assertEquals("2", tabCount.getText().toString());
        // Closing the new window returns to the first tab.
        a.findViewById(R.id.RemoveTabBtn).performClick();
        assertSame(first, webView(a));
        assertEquals("1", tabCount.getText().toString());

        a.findViewById(R.id.NewTabBtn).performClick();
        a.findViewById(R.id.NewTabBtn).performClick();
        // After two more new tabs there are three, and the third is current.
        WebView third = webView(a);
        a.findViewById(R.id.NewTabBtn).performClick();
        tabCount.performClick();
        ListView tabs = (ListView) a.findViewById(R.id.tab_listview);
        // A fourth tab is added, then row 2 selects the third tab again.
        tabs.getAdapter().getView(2, null, tabs).performClick();
        tabCount.performClick();
        // Closing row 1, a tab before the current one, keeps the third tab current and leaves 3
        // tabs.
        tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.tab_close).performClick();
        assertSame(third, webView(a));
        assertEquals("3", tabCount.getText().toString());

        tabCount.performClick();
        tabs.getAdapter().getView(0, null, tabs).performClick();
        a.findViewById(R.id.RemoveTabBtn).performClick(); // before the first page comes the last
        // With the first tab current and closed, the last tab becomes current; after the removal
        // it sits at index 1 of 2.
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.ViewFlipper)).getDisplayedChild());
        assertEquals("2", tabCount.getText().toString());
    }

    @Test
    public void previousAndNextGoBackAndForward() {
        MainActivity a = open();
        ShadowWebView page = shadowOf(webView(a));
        go(a, "www.one.example", "http://www.one.example");
        // Each page is pushed onto the shadow's history after it loads, so back and forward have
        // entries to move between.
        page.pushEntryToHistory("http://www.one.example");
        go(a, "www.two.example", "http://www.two.example");
        page.pushEntryToHistory("http://www.two.example");

        a.findViewById(R.id.PreviousBtn).performClick();
        assertEquals("http://www.one.example", webView(a).getUrl());
        a.findViewById(R.id.NextBtn).performClick();
        assertEquals("http://www.two.example", webView(a).getUrl());
    }

    @Test
    public void shareSendsThePageAndCopyLinkFillsTheClipboard() {
        MainActivity a = open();
        go(a, "www.story.example", "http://www.story.example");
        a.findViewById(R.id.menu_fx_btn).performClick();
        // Share starts a chooser that wraps an ACTION_SEND carrying the current page's URL.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.story.example", send.getStringExtra(Intent.EXTRA_TEXT));

        WebView view = webView(a);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.story.example/next"));
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        view.createContextMenu(menu);
        // Item 14 copies the link under the long-press to the clipboard and confirms with a toast.
        assertTrue(a.onContextItemSelected(menu.findItem(14)));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.story.example/next", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void javaScriptConfirmAndPromptDialogsAnswerThePage() {
        MainActivity a = open();
        WebView view = webView(a);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        final List<JsResult> answered = new ArrayList<JsResult>();
        // Every result handed back to the page is collected here.
        JsResult.ResultReceiver receiver = answered::add;

        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(view, "http://www.page.example", "离开这个网页？", confirm);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("离开这个网页？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog's negative button cancels the page's confirm.
        assertTrue(shadowOf(confirm).wasCancelled());

        JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(view, "http://www.page.example", "你的名字？", "小明", prompt);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) dialog.findViewById(R.id.JavaScriptPromptInput);
        // The prompt's input starts with the page's default value.
        assertEquals("小明", input.getText().toString());
        input.setText("小红");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver got the prompt alone, once, and its result is the edited text rather than
        // the default.
        assertEquals(List.of(prompt), answered);
        assertEquals("小红", prompt.getStringResult());
    }
}
