/*
 * Gates all SDK logging on a debug flag set by init, and the flag is false until init runs, so
 * nothing is logged before then. The overloads without a tag use the tag given to init, or "JLog"
 * before init.
 */
package com.ixdetro.adsdk.utils;

import android.util.Log;

/**
 * SDK 日志，只在 debug 模式下输出
 */
public class JLog {

    private static boolean sDebug;
    private static String sTag = "JLog";

    private JLog() {
    }

    public static void init(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void i(String msg) {
        i(sTag, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null msg into the text "null" before it is logged.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(sTag, msg);
    }

    public static void w(String tag, String msg) {
        if (sDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(Throwable throwable) {
        if (sDebug) {
            Log.e(sTag, String.valueOf(throwable), throwable);
        }
    }
}
