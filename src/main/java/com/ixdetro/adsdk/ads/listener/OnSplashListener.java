/*
 * Splash callbacks, each tagged with the platform that raised it, so a caller can tell which
 * network's ad is active.
 */
package com.ixdetro.adsdk.ads.listener;

public interface OnSplashListener {
    void onAdWillLoad(String platform);

    void onAdDisplay(String platform);

    void onAdClicked(String platform);

    void onAdFailed(String platform, int errorCode, String errMsg);

    void onAdClosed(String platform);

    /**
     * Receives the remaining countdown in milliseconds, from the GDT SDK or from the Nova splash
     * view's timer.
     */
    void onAdTick(String platform, long millisUntilFinish);

    /**
     * 所有平台的广告全部加载失败
     */
    void onAllAdFailed();
}
