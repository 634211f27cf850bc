package com.brinodex.hybrid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiUtil {

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * Hotspot state on the old scale: 0 disabling, 1 disabled, 2 enabling, 3 enabled, 4 failed
     * (the platform's 10..14 less 10). 4 when the state cannot be read.
     */
    public static int getWifiApState(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int state = (Integer) WifiManager.class.getMethod("getWifiApState").invoke(wm);
            return state >= 10 ? state - 10 : state;
        } catch (Exception e) {
            e.printStackTrace();
            return 4;
        }
    }
}
