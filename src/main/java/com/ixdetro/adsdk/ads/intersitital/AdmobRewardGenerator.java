/*
 * Wraps the AdMob rewarded-video ad. init fetches the ad instance for the stored context.
 * loadRewardVideo attaches a listener that forwards each SDK event to OnRewardListener, then
 * requests an ad with the sub key as unit id. showRewardVideo plays the ad only once it has
 * loaded. Closing a video immediately requests the next one with the same unit id. Call init
 * before loadRewardVideo, or the load call only runs init and requests nothing.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardGenerator extends InterGenerator {
    private RewardedVideoAd mRewardAd;
    private OnRewardListener onRewardListener;

    public AdmobRewardGenerator(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        JLog.i("init reward--->appkey:" + getAppKey() + ",subkey:" + getSubKey());
        // The instance comes from getCtx, the context captured by the base constructor.
        mRewardAd = MobileAds.getRewardedVideoAdInstance(getCtx());
    }

    /**
     * Unlike the interstitial, the unit id is passed on every loadAd call rather than set once at
     * init.
     */
    public void loadRewardVideo(@Nullable final OnRewardListener listener) {
        this.onRewardListener = listener;
        if (null != mRewardAd) {
            mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (null != listener) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (null != listener) {
                        listener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (null != listener) {
                        listener.onRewardedVideoStarted();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (null != listener) {
                        listener.onRewardedVideoAdClosed();
                    }
                    // Reloads right after close so the next showRewardVideo can find an ad ready.
                    mRewardAd.loadAd(getSubKey(), new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    if (null != listener) {
                        // The ad instance is handed over with the reward so the listener can
                        // inspect or reuse it.
                        listener.onRewarded(mRewardAd, rewardItem);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    if (null != listener) {
                        listener.onRewardedVideoAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    if (null != listener) {
                        listener.onRewardedVideoCompleted();
                    }
                }
            });
            mRewardAd.loadAd(getSubKey(), new AdRequest.Builder().build());
        } else {
            init();
        }
    }

    /**
     * There is no interval check here, unlike the interstitial; any loaded ad is shown at once.
     */
    public void showRewardVideo() {
        if (isLoaded()) {
            mRewardAd.show();
        } else {
            // The not-ready event goes only to a listener set through loadRewardVideo.
            if (null != onRewardListener) {
                onRewardListener.onRewardVideoNotReady();
                JLog.w("未加载完毕,无法展示");
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return null != mRewardAd && mRewardAd.isLoaded();
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_REWORD_VIDEO;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_ADMOB;
    }
}
