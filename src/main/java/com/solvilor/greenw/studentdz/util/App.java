/*
 * Keeps the Application instance and a DBManager in static fields when the process starts. It
 * copies the app's versionCode and versionName into Stastic and creates a Volley request queue on
 * first use.
 */
package com.solvilor.greenw.studentdz.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.vc.browser.utils.DBManager;

public class App extends Application {
	/**
	 * Set in onCreate; getInstance returns null until the Application has been created.
	 */
	private static App instance;
	public static DBManager mDBManager;
	private RequestQueue requestQueue;

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Created once per process and shared through the public static field.
		mDBManager = new DBManager(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Copied into static fields of Stastic so other code can read the installed version
			// without a PackageManager call.
			Stastic.localVersion = info.versionCode;
			Stastic.localVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public RequestQueue getRequestQueue() {
		// Created on the first call and reused after that.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}
}
