/*
 * Forwards a web view's page events to the browser's MainActivity and sorts navigations by scheme.
 * mailto addresses go to onMailTo, web, file and about addresses load in the view, and anything
 * else goes to onExternalApplicationUrl. It also asks the user for HTTP credentials in a dialog
 * and answers the WebView's auth handler.
 */
package com.vc.browser.ui.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.solvilor.greenw.studentdz.R;
import com.vc.browser.ui.activities.MainActivity;

/**
 * 把网页的加载事件交给浏览器主界面；邮件地址和其他应用的地址交给外部应用。
 */
public class CustomWebViewClient extends WebViewClient {
	private MainActivity mMainActivity;

	public CustomWebViewClient(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView) view).notifyPageStarted();
		// The view's loading flag is set before MainActivity is told, so MainActivity already
		// reads isLoading() as true. The cast means this client is used only with CustomWebView.
		mMainActivity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView) view).notifyPageFinished();
		mMainActivity.onPageFinished(url);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the address itself. The prefixes are
		// case-sensitive, so "tel:123" and "MAILTO:x" both reach onExternalApplicationUrl.
		if (url.startsWith("mailto:")) {
			mMainActivity.onMailTo(url);
			return true;
		}
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("about:")) {
			mMainActivity.onUrlLoading(url);
			// False lets the WebView load the page itself, after MainActivity has been notified.
			return false;
		}
		mMainActivity.onExternalApplicationUrl(url);
		return true;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
		final View v = LayoutInflater.from(mMainActivity).inflate(R.layout.bro_http_authentication_dialog, null);
		new AlertDialog.Builder(mMainActivity)
		.setTitle(host)
		.setView(v)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String username = ((EditText) v.findViewById(R.id.username_edit)).getText().toString();
				String password = ((EditText) v.findViewById(R.id.password_edit)).getText().toString();
				// The credentials are first saved through MainActivity, then given to the handler.
				mMainActivity.setHttpAuthUsernamePassword(host, realm, username, password);
				handler.proceed(username, password);
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The handler is answered on OK, Cancel and Back alike.
				handler.cancel();
			}
		})
		.show();
	}
}
