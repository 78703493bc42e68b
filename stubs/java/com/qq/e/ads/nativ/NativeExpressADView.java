/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one express ad. This stand-in never fills, so none is ever made.
 */
public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    /**
     * Draws the ad into this view; without an ad there is no content to draw.
     */
    public void render() {
    }
}
