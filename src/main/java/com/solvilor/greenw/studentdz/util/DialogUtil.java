/*
 * Builds confirmation dialogs; Show_Exit sets Stastic.Permission to 3 and closes the given
 * activity.
 */
package com.solvilor.greenw.studentdz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * 退出管理：确认后回到孩子模式，首页的onResume据Permission == 3提示
	 */
	public static void Show_Exit(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("确定退出管理，切换到孩子模式吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set before finish so the value is already in place when the screen below
						// resumes.
						Stastic.Permission = 3;
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
