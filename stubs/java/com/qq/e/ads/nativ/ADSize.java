/*
 * A small stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers.
 * This ad service has no fill: every load request answers with an AdError on the main thread.
 */
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
