/*
 * Keeps the rate dialog's never-show-again flag in a private preferences file, read with a default
 * of false so a fresh install still shows the dialog.
 */
package com.ixdetro.adsdk.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 评分弹窗的本地记录
 */
public final class PreferencesHelper {

    private static final String PREF_FILE_NAME = "sdk_rate_pref_file";

    private PreferencesHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getNeverShowAgain(Context context) {
        return getPreferences(context).getBoolean(RateConst.PREF_NEVER_SHOW_AGAIN, false);
    }

    public static void saveNeverShowAgain(Context context, boolean neverShowAgain) {
        // apply updates the in-memory value at once and writes to disk in the background.
        getPreferences(context).edit().putBoolean(RateConst.PREF_NEVER_SHOW_AGAIN, neverShowAgain).apply();
    }
}
