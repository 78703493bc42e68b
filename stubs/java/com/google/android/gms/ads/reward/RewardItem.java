/*
 * A small stand-in for the AdMob SDK (com.google.android.gms.ads), written for this project from
 * its callers. Ads load at once and a shown ad opens and closes at once, granting no reward.
 */
package com.google.android.gms.ads.reward;

/**
 * The reward of a watched video; this stand-in grants none.
 */
public interface RewardItem {
}
