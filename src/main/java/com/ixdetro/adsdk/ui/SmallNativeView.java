/*
 * Compact native ad card that only passes R.layout.sdk_view_native_small to the NativeAdView
 * constructor.
 */
package com.ixdetro.adsdk.ui;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.R;

/**
 * 小卡原生广告：与 NativeAdView 相同，布局更紧凑
 */
public class SmallNativeView extends NativeAdView {

    public SmallNativeView(@NonNull Context context) {
        super(context, R.layout.sdk_view_native_small);
    }
}
