/*
 * A WebView that tracks its own load state. The web view client calls notifyPageStarted and
 * notifyPageFinished, while the progress value is stored by whoever calls setProgress and is read
 * back through getProgress. Its settings come from the controller's preferences when it is built,
 * and again whenever initializeOptions is called.
 */
package com.vc.browser.ui.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vc.browser.controllers.Controller;

/**
 * 浏览器的网页视图：记下加载进度和是否正在加载，按设置配置自己。
 */
public class CustomWebView extends WebView {
	private int mProgress = 0;
	private boolean mIsLoading = false;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeOptions();
	}

	/** 按浏览器设置配置网页视图。 */
	public void initializeOptions() {
		SharedPreferences preferences = Controller.getInstance().getPreferences();
		WebSettings settings = getSettings();
		// Both switches default to on when their key has never been saved.
		settings.setJavaScriptEnabled(preferences.getBoolean("BrowserEnableJavascript", true));
		settings.setLoadsImagesAutomatically(preferences.getBoolean("BrowserEnableImages", true));
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	/**
	 * Returns the stored value rather than WebView's own progress, so it reads 100 after a
	 * finished load even if setProgress was never called.
	 */
	@Override
	public int getProgress() {
		return mProgress;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/** 由 CustomWebViewClient 在网页开始加载时调用。 */
	public void notifyPageStarted() {
		mIsLoading = true;
	}

	/** 由 CustomWebViewClient 在网页加载完时调用。 */
	public void notifyPageFinished() {
		mProgress = 100;
		mIsLoading = false;
	}

	public boolean isSameUrl(String url) {
		// False for a null address, and for any address that differs from getUrl() by even one
		// character.
		return url != null && url.equals(getUrl());
	}

	public void doOnPause() {
		onPause();
	}

	public void doOnResume() {
		onResume();
	}
}
