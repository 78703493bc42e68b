/*
 * Mirrors the rewarded-video SDK callbacks that AdmobRewardGenerator forwards, and adds one
 * not-ready event.
 */
package com.ixdetro.adsdk.ads.listener;

import android.support.annotation.NonNull;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public interface OnRewardListener {
    void onRewarded(@NonNull RewardedVideoAd ad, RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    /**
     * Raised by AdmobRewardGenerator itself, not by the SDK, when a show is requested before an ad
     * has loaded.
     */
    void onRewardVideoNotReady();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
