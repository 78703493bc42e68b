/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.ads.nativ;

import android.view.View;

/**
 * One self-rendered native ad. This stand-in never fills, so none is ever made.
 */
public interface NativeADDataRef {

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
