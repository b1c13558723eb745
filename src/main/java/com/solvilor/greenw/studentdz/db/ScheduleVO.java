/*
 * Carries one schedule row between ScheduleDAO and its callers: screen and slot, app name, icon
 * bitmap, package and class names, group, role, uninstall flag and version. The fields are public
 * and also have getters and setters. The no-argument constructor leaves every field at its Java
 * default.
 */
package com.solvilor.greenw.studentdz.db;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ScheduleVO implements Serializable {
	/**
	 * 控制屏数用
	 */
	public int currScreen;
	/**
	 * 控制屏中app序号
	 */
	public int creenSeriaNumber;
	public String appName;
	/**
	 * Can be null, because swichData1 builds objects without icons, while ScheduleDAO.save needs a
	 * non-null icon.
	 */
	public Bitmap iCon;
	public String PackageName;
	public String className;
	/**
	 * ScheduleDAO.save stores this value, but ScheduleDAO's read methods set appGroup and appRole
	 * to 1.
	 */
	public int appGroup;
	public int appRole;
	/**
	 * ScheduleDAO.isAppCanUse treats a stored value of 1 as not usable.
	 */
	public int uninstallFlag;
	public String versionName;
	public int versionCode;

	/**
	 * Arguments are stored as given, in the same order as the table columns; packageName goes into
	 * the PackageName field.
	 */
	public ScheduleVO(int currScreen, int creenSeriaNumber, String appName,
			Bitmap iCon, String packageName, String className, int appGroup,
			int appRole, int uninstallFlag, String versionName, int versionCode) {
		this.currScreen = currScreen;
		this.creenSeriaNumber = creenSeriaNumber;
		this.appName = appName;
		this.iCon = iCon;
		PackageName = packageName;
		this.className = className;
		this.appGroup = appGroup;
		this.appRole = appRole;
		this.uninstallFlag = uninstallFlag;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public ScheduleVO() {

	}

	public int getCurrScreen() {
		return currScreen;
	}

	public void setCurrScreen(int currScreen) {
		this.currScreen = currScreen;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Bitmap getiCon() {
		return iCon;
	}

	public void setiCon(Bitmap iCon) {
		this.iCon = iCon;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getAppGroup() {
		return appGroup;
	}

	public void setAppGroup(int appGroup) {
		this.appGroup = appGroup;
	}

	public int getAppRole() {
		return appRole;
	}

	public void setAppRole(int appRole) {
		this.appRole = appRole;
	}

	public int getUninstallFlag() {
		return uninstallFlag;
	}

	public void setUninstallFlag(int uninstallFlag) {
		this.uninstallFlag = uninstallFlag;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getCreenSeriaNumber() {
		return creenSeriaNumber;
	}

	public void setCreenSeriaNumber(int creenSeriaNumber) {
		this.creenSeriaNumber = creenSeriaNumber;
	}

}
