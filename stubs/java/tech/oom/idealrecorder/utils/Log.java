/*
 * A small stand-in for the IdealRecorder library's log helper (tech.oom.idealrecorder.utils),
 * written for this project from its callers.
 */
package tech.oom.idealrecorder.utils;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
