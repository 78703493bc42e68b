/*
 * Reports whether the active network is a connected Wi-Fi network.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前是否连着 wifi；没有网络时为 false
     */
    public static boolean isWifi(Context context) {
        // The application context avoids holding an activity; getActiveNetworkInfo returns null
        // when there is no network, and the null check below turns that into false.
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
