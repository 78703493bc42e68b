/*
 * A small stand-in for the AdMob SDK (com.google.android.gms.ads), written for this project from
 * its callers. Ads load at once and a shown ad opens and closes at once, granting no reward.
 */
package com.google.android.gms.ads;

/**
 * Interstitial events, all on the main thread; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
