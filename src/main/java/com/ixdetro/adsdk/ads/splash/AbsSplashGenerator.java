/*
 * Base for splash-ad generators. It holds a platform's app key and sub key. On failure it passes
 * the same activity, container and listener back to SplashManager, which can then attempt another
 * load.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.utils.JLog;

/**
 * 开屏广告生成器
 */
public abstract class AbsSplashGenerator {
    private String mAppKey;
    private String mSubKey;

    public AbsSplashGenerator(@NonNull String appKey, @NonNull String subKey) {
        this.mAppKey = appKey;
        this.mSubKey = subKey;
    }

    @NonNull
    public String getSubKey() {
        return mSubKey;
    }

    @NonNull
    public String getAppKey() {
        return mAppKey;
    }

    @NonNull
    protected abstract String getPlatform();

    /**
     * SplashGdtGenerator and SplashNovaGenerator both report onAdWillLoad first and route every
     * failure through handleSplashFail.
     */
    public abstract void loadSplash(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                                    @Nullable OnSplashListener onSplashListener);

    /**
     * 开屏广告失败，尝试使用其他的广告
     */
    void handleSplashFail(@NonNull Activity activity, @NonNull ViewGroup adContainer,
                          @Nullable OnSplashListener onSplashListener) {
        JLog.e("logger_ad_splash_" + getPlatform(), "handleSplashFail");
        // The original listener is passed along, so whatever loads next reports to the same
        // caller.
        SplashManager.get().loadAdIfAble(activity, adContainer, onSplashListener);
    }
}
