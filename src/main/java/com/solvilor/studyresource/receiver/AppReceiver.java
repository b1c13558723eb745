/*
 * Handles package-added and package-removed broadcasts. It takes the package name from the intent
 * data and passes it to the DAO's installApp. If a StudyResourceActivity instance exists, that
 * instance is told to update its view, with true for an install and false for a removal. The view
 * update is skipped when the removed package is this app itself.
 */
package com.solvilor.studyresource.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvilor.studyresource.db.AppDao;
import com.solvilor.studyresource.db.AppDaoImpl;
import com.solvilor.studyresource.ui.StudyResourceActivity;

public class AppReceiver extends BroadcastReceiver {
	private AppDao appDao;
	private String InstallName = null;
	private String pkg = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		appDao = new AppDaoImpl(context); // 初始化dao

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) // 安装
		{
			// 获取APK安装包的包名
			InstallName = intent.getDataString(); // 形如package:packagename
			// Data arrives as "package:" followed by the name; dropping the first eight characters
			// turns "package:a.b" into "a.b".
			pkg = InstallName.substring(8, InstallName.length()); // 获取包名名字
			appDao.installApp(pkg);
			if (StudyResourceActivity.getInstance() != null) {
				StudyResourceActivity.getInstance().updateView(pkg, true);
			}
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) // 删除
		{
			InstallName = intent.getDataString();
			pkg = InstallName.substring(8, InstallName.length());
			appDao.installApp(pkg);
			String myPkg = context.getPackageName();
			// The removal check compares against this app's own package name.
			if (!pkg.equals(myPkg)) {
				if (StudyResourceActivity.getInstance() != null) {
					StudyResourceActivity.getInstance().updateView(pkg, false);
				}
			}
		}
	}
}
