/*
 * Full-screen WebView that loads the address passed in the "url" extra and sets the window title
 * from "title" when it is non-empty. Page load progress drives the window's progress bar, and
 * links open inside the same view. Back steps through the view's history before leaving the
 * activity.
 */
package com.solvilor.greenw.studentdz.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
    private WebView wv;
    private String uri = "";
    private String title = "";
    String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        uri = b.getString("url");
        title = b.getString("title");
        if (!title.equals("")) {
            this.setTitle(title);
        }
        imei = b.getString("imei");
        wv = new WebView(this);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The window progress scale runs from 0 to 10000, so the WebView's 0–100 value is
                // multiplied by 100; for example, 50 percent becomes 5000. The script below runs
                // on every progress update from 1 upward, so one page load can inject it several
                // times.
                WebViewActivity.this.setProgress(newProgress * 100);
                // fill the DeviceID field of the given site's pages with the device id, and of no other site's
                if (newProgress >= 1 && TextUtils.equals(Uri.parse(uri).getHost(), Uri.parse("" + view.getUrl()).getHost()))
                    wv.loadUrl("javascript:document.getElementById('DeviceID').value='" + imei + "'");

            }
        });
        // Loading the address in this view and returning true keeps every followed link inside
        // this activity instead of handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv.loadUrl(uri);
        setContentView(wv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back walks the page history first. Only when there is no history does it fall through to
        // the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
}
