/*
 * A small stand-in for the SoundTouch Android library's log helper (com.smp.soundtouchandroid),
 * written for this project from its callers.
 */
package com.smp.soundtouchandroid;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "SoundTouch";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
