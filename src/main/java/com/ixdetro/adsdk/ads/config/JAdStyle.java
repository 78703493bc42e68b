/*
 * Int codes for ad slot styles returned by getAdStyle; AbsNovaStream acts only on 0 to 2, and
 * StreamGDT uses 1.
 */
package com.ixdetro.adsdk.ads.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JAdStyle {
    //开屏
    int POS_SPLASH = 0;
    //信息流
    int POS_STREAM = 1;
    //推荐
    int POS_RECOMMEND = 2;
    int POS_EXPRESS = 3;
    //插屏
    int POS_INTERSTITIAL = 4;
    //激励视频
    int POS_REWORD_VIDEO = 5;
}
