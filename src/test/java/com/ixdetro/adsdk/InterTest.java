/*
 * Drives the interstitial and reward video paths of the inter handler, recording every listener
 * call as a string in events. One test loads, shows and closes an interstitial, then finds that a
 * reward video is not ready until the cached sort also names a video source. The other walks the
 * show throttle: after a close a new ad loads by itself, and a show that is not forced fails while
 * the configured interval has not passed.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.veldedex.voice.launch.Host;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InterTest extends AdBase {

    private final List<String> events = new ArrayList<>();
    /**
     * The handler is taken from the SDK singleton when the test object is built, before setUp
     * runs.
     */
    private final InterHandler inter = JAdSDK.get().interHandler();

    @Before
    public void loadConfig() {
        load();
    }

    private void await(String event) {
        assertTrue(event, Host.pumpUntil(() -> events.contains(event), 5000));
    }

    private String last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void interstitialAndRewardVideoLoadShowAndClose() throws Exception {
        inter.loadInterstitialAd(recorder(OnInterstitialListener.class, events));
        await("onAdLoaded");
        inter.showInterstitialAd(false);
        await("onAdClose");

        inter.loadRewardVideo(recorder(OnRewardListener.class, events));
        // The loaded interstitial sort names no video source, so the not-ready call arrives at
        // once rather than after a wait.
        assertEquals("onRewardVideoNotReady", last());
        restartWithCache("pos_ad_sort_interstitial_android", "[\"admob\",\"admob_video\"]");
        inter.loadRewardVideo(recorder(OnRewardListener.class, events));
        await("onRewardedVideoAdLoaded");
        inter.showRewardVideo();
        await("onRewardedVideoAdClosed");
    }

    @Test
    public void throttledShowsKeepTheConfiguredInterval() {
        inter.loadInterstitialAd(recorder(OnInterstitialListener.class, events));
        await("onAdLoaded");
        inter.showInterstitialAd(false);
        await("onAdClose");
        // After the close another ad loads without being asked, and the next show waits for that
        // load.
        assertTrue(Host.pumpUntil(() -> "onAdLoaded".equals(last()), 5000));
        inter.showInterstitialAd(false);
        // Within the interval, a show that is not forced fails at once with code -1 and nothing is
        // displayed.
        assertEquals("onAdFail:-1", last());
        inter.showInterstitialAd(true);
        // Forcing skips the interval; the events so far are Loaded, Close, Loaded, Fail:-1, then
        // this show's Close and the reload's Loaded, six in all.
        assertTrue(Host.pumpUntil(() -> "onAdLoaded".equals(last()) && events.size() == 6, 5000));
        inter.showInterstitialAd(false);
        assertEquals("onAdFail:-1", last());
        // Moving the last show time back 61000 ms puts it past the configured interval of 60, so
        // this show goes ahead: Close at index 7, then a reload as event 9.
        JSPUtils.getInstance().put("sp_key_ad_interstitial_last_time", System.currentTimeMillis() - 61000);
        inter.showInterstitialAd(false);
        assertTrue(Host.pumpUntil(() -> events.size() == 9, 5000));
        assertEquals("onAdClose", events.get(7));
    }
}
