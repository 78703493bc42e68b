/*
 * Adapts the com.qq.e express native ad client to the caching base class, queueing
 * NativeExpressADView objects sized to full width and automatic height. The client is built lazily
 * by initData on the first getNativeAd or loadAd. Its no-ad and loaded callbacks feed onAdFailed
 * and onAdReceived; the render, exposure, click and overlay events are ignored. initData ends with
 * reLoadAd, so creating the client starts a batch of five when the queue is empty.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.utils.JLog;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeGdtExpressGenerator extends AbsNativeGenerator<NativeExpressADView> {
    private static final String tag = "logger_ad_native_gdt_express";

    /**
     * Null until initData succeeds; if construction throws it stays null, and the next getNativeAd
     * or loadAd runs initData again.
     */
    private NativeExpressAD mNativeAd;

    public NativeGdtExpressGenerator(@NonNull Context ctx, @NonNull String appKey, @NonNull String nativeKey) {
        super(ctx, appKey, nativeKey);
    }

    @Override
    public void initData() {
        try {
            // Exceptions from building the client are caught and logged, leaving mNativeAd null
            // instead of propagating to the caller.
            mNativeAd = new NativeExpressAD(getCtx(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    getAppKey(),
                    getNativeKey(),
                    new NativeExpressAD.NativeExpressADListener() {

                        @Override
                        public void onNoAD(AdError adError) {
                            // Forwards the platform's error code and message; the base class logs
                            // them and may start another load.
                            onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            onAdReceived(list);
                        }

                        // Render and interaction events are received but not acted on; the holder
                        // of the view deals with them.
                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                        }
                    });
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            JLog.i(tag, "初始化广告," +
                    "platform:" + getPlatform() + "," +
                    "appKey:" + getAppKey() + "," +
                    "nativeKey:" + getNativeKey());
        } catch (Exception e) {
            JLog.e(tag, "初始化广告," +
                    "platform:" + getPlatform() +
                    "error:" + e.getMessage());
        }
        // Runs whether or not construction succeeded. If mNativeAd is still null, the scheduled
        // loadAd calls initData again instead of loading, and reLoadAd's 200 ms gate limits how
        // often that repeats.
        reLoadAd();
    }


    @Nullable
    @Override
    public NativeExpressADView getNativeAd() {
        // On the first call initData's reLoadAd starts the load, so the base class's own reLoadAd
        // right after is inside the 200 ms gate and this call returns null.
        if (mNativeAd == null) {
            initData();
        }
        return super.getNativeAd();
    }

    @Override
    public void loadAd(int count) {
        // A missing client is only initialized here and count is not loaded. If initData's
        // reLoadAd falls within 200 ms of the start that scheduled this call, the batch waits for
        // a later reLoadAd.
        if (mNativeAd == null) {
            initData();
        } else {
            // Zero or negative counts request nothing.
            if (count > 0) {
                try {
                    // Results come back through the listener given in initData, not from this
                    // call.
                    mNativeAd.loadAD(count);
                    JLog.i(tag, "请求广告," +
                            "platform:" + getPlatform() + "," +
                            "appKey" + getAppKey() + "," +
                            "nativeKey:" + getNativeKey());
                } catch (Exception e) {
                    JLog.e(tag, "请求广告," +
                            "platform:" + getPlatform() +
                            "error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public int defaultCount() {
        // Batch size for each background load.
        return 5;
    }

    @NonNull
    @Override
    public String getPlatform() {
        return JPlatform.PLATFORM_GDT;
    }

    @Override
    public int getAdStyle() {
        // POS_EXPRESS makes the base class's log tags end in _express.
        return JAdStyle.POS_EXPRESS;
    }
}
