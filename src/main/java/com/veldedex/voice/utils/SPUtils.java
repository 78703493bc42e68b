/*
 * One private preferences file for reading and writing ints, held in a static field after init.
 */
package com.veldedex.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; init before the first get or put.
 */
public class SPUtils {
    private static SharedPreferences sp;

    public static void init(Context context) {
        // Taking the application context keeps the static field from holding an activity.
        sp = context.getApplicationContext().getSharedPreferences("voice_sp", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply commits in memory at once and writes to disk in the background.
        sp.edit().putInt(key, value).apply();
    }
}
