/*
 * Stores the application context for the SDK helpers; getApp returns null until init is called.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;

/**
 * 持有应用的 Context，由 JAdSDK.build 初始化
 */
public class JUtils {

    private static Context sApp;

    private JUtils() {
    }

    public static void init(Context context) {
        sApp = context.getApplicationContext();
    }

    public static Context getApp() {
        return sApp;
    }
}
