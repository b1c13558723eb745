/*
 * Turns on a Wi-Fi hotspot using the network name and password typed into two fields. openTether
 * checks the password length before calling setWifiApEnabled. That method switches station Wi-Fi
 * off, then calls WifiManager's setWifiApEnabled by reflection with a WPA-PSK configuration built
 * from the fields.
 */
package com.solvilor.greenw.studentdz.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvilor.greenw.studentdz.R;

import java.lang.reflect.Method;

public class TetherActivity extends Activity {
    private EditText ssidTxt;
    private EditText pwdTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tether);
        ssidTxt = (EditText) findViewById(R.id.txt_ssid);
        pwdTxt = (EditText) findViewById(R.id.txt_pwd);
    }

    /**
     * WPA-PSK passphrases need at least 8 characters, so shorter input is refused with a toast
     * before any Wi-Fi state changes.
     */
    public void openTether(View view) {
        if (pwdTxt.getText().toString().length() >= 8) {
            if (!setWifiApEnabled(true))
                Toast.makeText(this,"热点开启失败",Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this,"密码至少8位",Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the boolean that the reflected call returns, or false when looking up or invoking
     * the method throws.
     */
    public boolean setWifiApEnabled(boolean enabled)
    {
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        if (enabled) {
            // The hotspot is requested only after station Wi-Fi has been switched off.
            wifiManager.setWifiEnabled(false);
        }
        boolean flag = false;
        try {

            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = ssidTxt.getText().toString();
            wifiConfig.preSharedKey = pwdTxt.getText().toString();
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // The method is looked up by name and its exact parameter types (WifiConfiguration,
            // boolean). A device without that signature lands in the catch, and the method returns
            // false.
            Method method = wifiManager.getClass().getMethod(
                    "setWifiApEnabled", new Class[] { WifiConfiguration.class,
                                    Boolean.TYPE });
            flag = ((Boolean)method.invoke(wifiManager, new Object[] { wifiConfig, Boolean.valueOf(true) })).booleanValue();
        } catch (Exception e) {
            // hidden API unavailable; report failure
        }
        return flag;
    }
}
