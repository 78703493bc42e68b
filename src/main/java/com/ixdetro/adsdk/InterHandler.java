/*
 * Forwards interstitial and rewarded-video load and show requests to the shared AdmobManager. It
 * initialises that manager with the application whenever the handler is constructed.
 */
package com.ixdetro.adsdk;

import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JUtils;

public class InterHandler {

    /**
     * Built when this class is first used. JUtils must already hold the application by then, and
     * JAdSDK.build sets it up through JUtils.init.
     */
    private static InterHandler instance = new InterHandler();

    /**
     * The constructor is public, so every extra instance calls AdmobManager init again.
     */
    public InterHandler() {
        AdmobManager.get().init(JUtils.getApp());
    }

    public static InterHandler getInstance() {
        return instance;
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(@Nullable OnInterstitialListener listener) {
        AdmobManager.get().loadInterAd(listener);
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd(boolean priority) {
        AdmobManager.get().showInterAd(priority);
    }

    /**
     * 加载视频广告
     */
    public void loadRewardVideo(@Nullable OnRewardListener listener) {
        AdmobManager.get().loadRewardVideo(listener);
    }

    /**
     * 展示视频广告
     */
    public void showRewardVideo() {
        AdmobManager.get().showRewardVideo();
    }

}
