/*
 * Lazily created singleton over one private SharedPreferences file, with typed put and get calls.
 * Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储
 */
public class JSPUtils {

    private static final String SP_NAME = "jadsdk_sp";

    /**
     * volatile together with the double-checked lock in getInstance means only one instance is
     * built, even when several threads ask at once.
     */
    private static volatile JSPUtils sInstance;

    private final SharedPreferences mSp;

    private JSPUtils() {
        // Takes the context stored by JUtils.init, so getInstance must not run before that;
        // otherwise getApp returns null and this line throws NullPointerException.
        mSp = JUtils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static JSPUtils getInstance() {
        if (sInstance == null) {
            synchronized (JSPUtils.class) {
                if (sInstance == null) {
                    sInstance = new JSPUtils();
                }
            }
        }
        return sInstance;
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mSp.getLong(key, defaultValue);
    }
}
