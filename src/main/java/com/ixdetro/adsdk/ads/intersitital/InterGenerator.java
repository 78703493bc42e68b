/*
 * Base for the AdMob full-screen generators. The constructor resolves the app key and the sub key
 * for the subclass's platform and ad style from JAdConf. It initializes MobileAds with that app
 * key and keeps the context only through a weak reference.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.utils.JUtils;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

public abstract class InterGenerator {
    @Nullable
    private WeakReference<Context> wrCtx;
    private String mSubKey;
    private String mAppKey;

    /**
     * getPlatform and getAdStyle run here, before subclass fields exist, so overrides must return
     * values that need no instance state.
     */
    public InterGenerator(@NonNull Context ctx) {
        this.wrCtx = new WeakReference<>(ctx);
        this.mAppKey = JAdConf.get().getAppKey(getPlatform());
        this.mSubKey = JAdConf.get().getSubKey(getAdStyle(), getPlatform());
        MobileAds.initialize(ctx, mAppKey);
    }

    @NonNull
    protected Context getCtx() {
        return null == wrCtx ? JUtils.getApp() : wrCtx.get();
    }

    @NonNull
    protected String getSubKey() {
        // Null keys become empty strings, so callers can log or pass them without checks.
        return null == mSubKey ? "" : mSubKey;
    }

    @NonNull
    protected String getAppKey() {
        return null == mAppKey ? "" : mAppKey;
    }

    public abstract void init();

    @NonNull
    protected abstract String getPlatform();

    public abstract boolean isLoaded();

    protected abstract int getAdStyle();
}
