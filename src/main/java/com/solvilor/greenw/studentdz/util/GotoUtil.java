/*
 * Static helpers that check whether a package is installed and start other screens: login, the
 * system settings and another app's launcher activity.
 */
package com.solvilor.greenw.studentdz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.solvilor.greenw.studentdz.ui.LoginActivity;

public class GotoUtil {
	public static boolean IsInstall(Context context, String pkg) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which becomes false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void GotoLoginActivity(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	// 护眼
	public static void GotoEye(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.anyixun.eye");
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity; then nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static void GotoSetting(Context context) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}
}
