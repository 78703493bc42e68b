/*
 * Receives AdmobInterGenerator events; onAdFail carries AdMob error codes, or -1 when a show is
 * refused by the interval.
 */
package com.ixdetro.adsdk.ads.listener;

import android.support.annotation.NonNull;

/**
 * 插屏广告回调
 */
public interface OnInterstitialListener {
    void onAdLoaded();

    void onAdNotReady();

    void onAdFail(int errorCode, @NonNull String errorMessage);

    void onAdClose();

    void onAdClick();
}
