/*
 * Follows the same lazy-init-and-queue pattern as the express generator, but with the com.qq.e
 * NativeAD client. It queues NativeADDataRef data objects that the caller renders itself. Loaded
 * batches go to onAdReceived. Both the request-level onNoAD and the per-ad onADError go to
 * onAdFailed, and status changes are ignored.
 */
package com.ixdetro.adsdk.ads.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JPlatform;
import com.ixdetro.adsdk.utils.JLog;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeGdtGenerator extends AbsNativeGenerator<NativeADDataRef> {

    /**
     * Null until initData succeeds; a failed construction leaves it null so the next call retries.
     */
    private NativeAD mNativeAd;

    public NativeGdtGenerator(@NonNull Context ctx, @NonNull String appKey, @NonNull String nativeKey) {
        super(ctx, appKey, nativeKey);
    }

    @Override
    public void initData() {
        try {
            mNativeAd = new NativeAD(getCtx(), getAppKey(), getNativeKey(),
                    new NativeAD.NativeAdListener() {

                        @Override
                        public void onADLoaded(List<NativeADDataRef> list) {
                            onAdReceived(list);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                        }

                        @Override
                        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                            // An error on a single ad is handled like a failed request: it is
                            // logged with the queue size and may start another load if the queue
                            // is empty.
                            onAdFailed(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    });
            mNativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            JLog.i("初始化广告," +
                    "platform:" + getPlatform() + "," +
                    "appKey:" + getAppKey() + "," +
                    "nativeKey:" + getNativeKey());
        } catch (Exception e) {
            JLog.e("初始化广告错误 " +
                    "platform:" + getPlatform() +
                    "error:" + e.getMessage());
        }
        // Runs even after a failed construction; the scheduled loadAd then calls initData again,
        // limited by reLoadAd's 200 ms gate.
        reLoadAd();
    }


    @Nullable
    @Override
    public NativeADDataRef getNativeAd() {
        // Lazy creation; the load started inside initData gates off the base class's reLoadAd, so
        // the first call returns null.
        if (mNativeAd == null) {
            initData();
        }
        return super.getNativeAd();
    }

    @Override
    public void loadAd(int count) {
        // With no client this only initializes it, and count is not requested in this call.
        if (mNativeAd == null) {
            initData();
        } else {
            if (count > 0) {
                try {
                    mNativeAd.loadAD(count);
                    JLog.i("请求广告," +
                            "platform:" + getPlatform() + "," +
                            "appKey" + getAppKey() + "," +
                            "nativeKey:" + getNativeKey());
                } catch (Exception e) {
                    JLog.e("请求广告," +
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
        // POS_STREAM keeps the _express suffix out of the base class's log tags.
        return JAdStyle.POS_STREAM;
    }
}
