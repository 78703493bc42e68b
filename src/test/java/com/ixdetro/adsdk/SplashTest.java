/*
 * Checks the splash ad flow. The first test runs the real SplashActivity and follows the self-run
 * ("nova") splash: it must show, count down, report a view and then open MainActivity. The second
 * test drives SplashHandler into a bare FrameLayout and records listener events as
 * "callback:platform" strings. The platform list in the config is swapped between steps. The
 * events show that a failed platform hands over to the next one and that the handler ends with
 * onAllAdFailed when none is left.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.veldedex.voice.R;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;
import com.veldedex.voice.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashTest extends AdBase {

    /**
     * Config key holding the JSON array of splash platforms, in the order they are tried.
     */
    private static final String SORT = "pos_ad_sort_splash_android";

    @Test
    public void novaSplashShowsTicksAndClosesToMain() {
        load();
        int views = Host.server().hits("/track/view/ad1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_fr);
        // The splash view is added to splash_fr once the ad is ready, so the test waits for it.
        assertTrue(Host.pumpUntil(() -> container.getChildAt(0) instanceof NovaSplashView, 10000));
        NovaSplashView view = (NovaSplashView) container.getChildAt(0);
        // Child 1 is the countdown text and child 0 is the ad image. The text changing below shows
        // the timer ticks.
        TextView skip = (TextView) view.getChildAt(1);
        String first = skip.getText().toString();
        assertTrue(Host.pumpUntil(() -> !first.equals(skip.getText().toString()), 3000));
        // Nothing has been started yet, so the splash stays up while it counts down.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(Host.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/view/ad1") == views + 1, 5000));
    }

    @Test
    public void splashFallsThroughToTheNextPlatformAndEndsInAllFailed() throws Exception {
        // A plain Activity with an empty FrameLayout, so the handler has a container of its own to
        // draw into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        List<String> events = new ArrayList<>();
        // The listener is set before load(), so no event of the first run is missed.
        SplashHandler.getInstance().setOnSplashListener(recorder(OnSplashListener.class, events));
        load();

        // With gdt first, gdt fails and nova takes over. The first five events show that order,
        // and nova runs until it closes.
        restartWithCache(SORT, "[\"gdt\",\"nova\"]");
        SplashHandler.getInstance().loadSplash(activity, box);
        assertTrue(Host.pumpUntil(() -> events.contains("onAdClosed:nova"), 15000));
        assertEquals(Arrays.asList("onAdWillLoad:gdt", "onAdFailed:gdt", "onAdWillLoad:nova", "onAdDisplay:nova",
                "onAdTick:nova"), events.subList(0, 5));

        // no platform: the config is reloaded (from the cache, server down) and still names none
        restartWithCache(SORT, "[]");
        events.clear();
        // With the server down and no platform listed, the only event is onAllAdFailed.
        Host.serverDown();
        SplashHandler.getInstance().loadSplash(activity, box);
        assertTrue(Host.pumpUntil(() -> events.contains("onAllAdFailed"), 10000));
        assertEquals(Arrays.asList("onAllAdFailed"), events);
        Host.server();

        // the self-ad host down
        restartWithCache(SORT, "[\"nova\"]");
        events.clear();
        Host.serverDown();
        SplashHandler.getInstance().loadSplash(activity, box);
        assertTrue(Host.pumpUntil(() -> events.contains("onAllAdFailed"), 10000));
        // With nova the only platform and its host unreachable, it fails and nothing is left to
        // try.
        assertEquals(Arrays.asList("onAdWillLoad:nova", "onAdFailed:nova", "onAllAdFailed"), events);
        Host.server();
    }
}
