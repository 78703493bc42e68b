/*
 * Manages one AdMob interstitial. init builds the ad with the sub key as its unit id. loadInterAd
 * attaches a listener that relays AdMob events to OnInterstitialListener, then requests an ad.
 * showInterAd displays the ad once it has loaded. After each close a new ad is requested at once,
 * so one is ready for the next show. A show that is not immediate is rate-limited by a configured
 * interval in seconds, checked against the last show time that JSPUtils stores.
 */
package com.ixdetro.adsdk.ads.intersitital;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JConst;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterGenerator extends InterGenerator {
    private InterstitialAd mInterstitialAd;
    private OnInterstitialListener onInterstitialListener;
    /**
     * Minimum seconds between rate-limited shows. It keeps the last value that parsed and starts
     * at 0, which lets every show through.
     */
    private long interval;

    public AdmobInterGenerator(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        // The ad is built on the application context, not the constructor's context, and the unit
        // id is set once here.
        mInterstitialAd = new InterstitialAd(JUtils.getApp().getApplicationContext());
        mInterstitialAd.setAdUnitId(getSubKey());
        JLog.i("init inter--->appkey:" + getAppKey() + ",subkey:" + getSubKey());
    }

    /**
     * Call init first; if the ad object does not exist yet, this only runs init and requests
     * nothing, so a second call is needed to start loading.
     */
    public void loadInterAd(@Nullable final OnInterstitialListener listener) {
        this.onInterstitialListener = listener;
        if (null != mInterstitialAd) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (null != listener) {
                        listener.onAdClose();
                    }
                    // Requests the next ad as soon as this one closes, so isLoaded can become true
                    // again without another loadInterAd call.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (null != listener) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (null != listener) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    if (null != listener) {
                        listener.onAdFail(errorCode, "加载失败");
                    }
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            init();
        }
    }

    @Override
    public boolean isLoaded() {
        return null != mInterstitialAd && mInterstitialAd.isLoaded();
    }

    /**
     * With showImmediately true the interval check is skipped and no show time is recorded, so
     * immediate shows do not delay later rate-limited ones.
     */
    public void showInterAd(boolean showImmediately) {
        if (isLoaded()) {
            if (showImmediately) {
                mInterstitialAd.show();
            } else {
                String interStr = JAdConf.get().getConfig().get(JConst.POS_AD_INTERSTITIAL_INTERVAL);
                try {
                    if (!TextUtils.isEmpty(interStr)) {
                        // A non-numeric value makes Long.valueOf throw; it is logged and interval
                        // keeps its previous value.
                        interval = Long.valueOf(interStr);
                    }
                } catch (Exception e) {
                    JLog.e(e);
                }
                long lastTimeMillis = JSPUtils.getInstance().getLong(JConst.SP_KEY_AD_INTERSTITIAL_LAST_TIME, 0);
                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed time in whole seconds by integer division, e.g. last=1,000,000 ms and
                // now=1,030,500 ms gives 30; with interval 60 the show is refused.
                long intervalNow = (currentTimeMillis - lastTimeMillis) / 1000;
                JLog.w("lastTimeMillis:" + lastTimeMillis + ",currentTimeMillis:" + currentTimeMillis);
                JLog.w("interval:" + interval + ",now interval:" + intervalNow);

                // A stored time of 0 means no recorded show, so the first rate-limited show always
                // passes.
                if (0 != lastTimeMillis && intervalNow < interval) {
                    JLog.w("间隔时间内，不再显示");
                    if (null != onInterstitialListener) {
                        onInterstitialListener.onAdFail(-1, "间隔时间内，不再显示");
                    }
                    return;
                }
                // The time is stored before show() is called, so it is recorded even if the
                // display itself does not happen.
                JSPUtils.getInstance().put(JConst.SP_KEY_AD_INTERSTITIAL_LAST_TIME, System.currentTimeMillis());
                mInterstitialAd.show();
            }
        } else {
            // The not-ready event reaches only a listener registered through loadInterAd; with
            // none, nothing is reported.
            if (null != onInterstitialListener) {
                onInterstitialListener.onAdNotReady();
                JLog.w("未加载完毕,无法展示");
            }
        }
    }

    @Override
    protected int getAdStyle() {
        return JAdStyle.POS_INTERSTITIAL;
    }

    @NonNull
    @Override
    protected String getPlatform() {
        return JPlatform.PLATFORM_ADMOB;
    }
}
