/*
 * Generic callback that delivers a list of received native ads or a failure.
 */
package com.ixdetro.adsdk.ads.listener;

import java.util.List;

/**
 * 原生广告监听
 */
public interface OnNativeListener<T> {
    void onAdReceived(List<T> nativeAdList);

    void onAdFailed(int errorCode, String errorMessage);
}
