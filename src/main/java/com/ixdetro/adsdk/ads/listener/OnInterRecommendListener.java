/*
 * Callback with five no-argument events for an ad's availability, loading, click, close and
 * failure.
 */
package com.ixdetro.adsdk.ads.listener;

public interface OnInterRecommendListener {
    /**
     * 广告不可用
     */
    void onAdDisable();

    /**
     * 广告数据加载完成
     */
    void onAdLoad();

    /**
     * 广告点击
     */
    void onAdClicked();

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 广告失败
     */
    void onAdFail();
}
