/*
 * A thin facade that forwards native, small native and express ad requests, plus readiness checks,
 * to the NativeManager singleton. Every result comes straight from that manager, and the handler
 * keeps no state of its own.
 */
package com.ixdetro.adsdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.bean.JStream;

public class NativeHandler {

    private static NativeHandler instance = new NativeHandler();

    private NativeHandler() {

    }

    public static NativeHandler getInstance() {
        return instance;
    }

    /**
     * 加载卡片原生
     */
    public boolean loadAd(@NonNull ViewGroup nativeAdContainer) {
        return NativeManager.get().loadNative(nativeAdContainer);
    }

    /**
     * 加载小卡原生
     */
    public boolean loadSmallAd(@NonNull ViewGroup nativeSmallAdContainer) {
        return NativeManager.get().loadSmallNative(nativeSmallAdContainer);
    }

    /**
     * 加载原生广告
     */
    @Nullable
    public JStream loadAdStream(@NonNull Context context) {
        // Returns the ad as a JStream for the caller to render itself. It is null whenever
        // NativeManager returns null.
        return NativeManager.get().loadNative(context);
    }

    /**
     * 原生是否可用
     */
    public boolean isNativeAdReady() {
        return NativeManager.get().isNativeAdReady();
    }

    /**
     * 横幅广告是否可用
     */
    public boolean isNativeExpressReady() {
        return NativeManager.get().isNativeExpressReady();
    }

    /**
     * 加载指定尺寸的横幅广告
     */
    public boolean loadExpress(@NonNull ViewGroup nativeAdContainer, int width, int height) {
        // Width and height are passed through unchanged. The boolean result is whatever
        // NativeManager reports for the express load.
        return NativeManager.get().loadNativeExpress(nativeAdContainer, width, height);
    }
}
