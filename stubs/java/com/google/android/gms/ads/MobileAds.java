/*
 * A small stand-in for the AdMob SDK (com.google.android.gms.ads), written for this project from
 * its callers. Ads load at once and a shown ad opens and closes at once, granting no reward.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * This stand-in has no service to start.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * One rewarded video ad for the app.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
