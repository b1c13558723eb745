/*
 * Gives access to the device policy manager and the MyAdmin component, so callers can test whether
 * MyAdmin is an active device admin.
 */
package com.solvilor.greenw.studentdz.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.solvilor.greenw.studentdz.receiver.MyAdmin;

/**
 * 设备管理器
 */
public class DefendUtil {
	private DevicePolicyManager manager;
	private ComponentName componentName;

	private DefendUtil(Context context) {
		manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		componentName = new ComponentName(context, MyAdmin.class);
	}

	public static DefendUtil getInstance(Context context) {
		// Uses the application context and returns a new object on every call, not a shared one.
		return new DefendUtil(context.getApplicationContext());
	}

	public boolean isAdmin() {
		// True only while this app's MyAdmin component is an active device administrator.
		return manager.isAdminActive(componentName);
	}

	public ComponentName getComponentName() {
		return componentName;
	}
}
