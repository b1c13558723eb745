package com.solvilor.greenw.studentdz.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器（res/xml/my_admin），激活后本应用不能被直接卸载
 */
public class MyAdmin extends DeviceAdminReceiver {
}
