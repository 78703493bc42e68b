/*
 * Loads a GDT splash ad into the given container by constructing SplashAD with the stored keys. It
 * translates each SDK callback into OnSplashListener events tagged with the GDT platform. The
 * SplashAD object is not stored, so all later progress arrives through its listener. A no-ad
 * result and an exception during construction both report onAdFailed and then fall back through
 * handleSplashFail.
 */
package com.ixdetro.adsdk.ads.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashGdtGenerator extends AbsSplashGenerator {
    public SplashGdtGenerator(@NonNull String appKey, @NonNull String subKey) {
        super(appKey, subKey);
    }

    @Override
    public void loadSplash(@NonNull final Activity activity,
                           @NonNull final ViewGroup adContainer,
                           @Nullable final OnSplashListener onSplashListener) {
        // Announced before construction, so the caller hears onAdWillLoad even if SplashAD throws.
        if (null != onSplashListener) {
            onSplashListener.onAdWillLoad(getPlatform());
        }
        try {
            new SplashAD(activity, adContainer, getAppKey(), getSubKey(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    if (null != onSplashListener) {
                        onSplashListener.onAdClosed(getPlatform());
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    // The SDK's own code and message are reported first, then control passes to
                    // SplashManager.
                    if (null != onSplashListener) {
                        onSplashListener.onAdFailed(getPlatform(), error.getErrorCode(), error.getErrorMsg());
                    }
                    handleSplashFail(activity, adContainer, onSplashListener);
                }

                @Override
                public void onADPresent() {
                    if (null != onSplashListener) {
                        onSplashListener.onAdDisplay(getPlatform());
                    }
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {
                    if (null != onSplashListener) {
                        onSplashListener.onAdClicked(getPlatform());
                    }
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    if (null != onSplashListener) {
                        onSplashListener.onAdTick(getPlatform(), millisUntilFinished);
                    }
                }
            });
        } catch (Exception e) {
            // A throwing constructor is reported with code -1 and the exception message, which may
            // be null, then handled like onNoAD.
            if (null != onSplashListener) {
                onSplashListener.onAdFailed(getPlatform(), -1, e.getMessage());
            }
            handleSplashFail(activity, adContainer, onSplashListener);
        }
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_GDT;
    }
}
