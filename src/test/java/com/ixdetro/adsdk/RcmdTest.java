/*
 * Checks the SDK's recommend-ad popup: when it shows, what it shows, and when it is held back by
 * its interval or its switch. recommend() clears the call log, asks rcmdHandler, waits until any
 * listener callback arrives and returns the log. The listener writes each callback name followed
 * by a comma into the shared StringBuilder. The tests read the outcome from that log ("load," or
 * "disable,") and from the latest dialog. Config values and the last-shown time are changed
 * between asks to pick the case.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.ui.RecommendDialog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RcmdTest extends AdBase {

    private MainActivity main;
    /**
     * Callback names in the order they arrive, for example "load,close,". It is shared by every
     * recommend() call.
     */
    private final StringBuilder calls = new StringBuilder();
    private final OnInterRecommendListener listener = new OnInterRecommendListener() {
        public void onAdDisable() { calls.append("disable,"); }
        public void onAdLoad() { calls.append("load,"); }
        public void onAdClicked() { calls.append("click,"); }
        public void onAdClosed() { calls.append("close,"); }
        public void onAdFail() { calls.append("fail,"); }
    };

    @Before
    public void openCaller() {
        load();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String recommend() {
        // Cleared first so the returned text holds only this ask's callbacks.
        calls.setLength(0);
        JAdSDK.get().rcmdHandler().loadInterRecommend(main, listener);
        // Waits until at least one callback has arrived, since the load may finish on a later loop
        // pass.
        Host.pumpUntil(() -> calls.length() > 0, 10000);
        return calls.toString();
    }

    @Test
    public void showsTheRecommendedAdOnceAnInterval() {
        // Baseline hit count, so the wait at 136 sees exactly one new view report for this
        // showing.
        int views = Host.server().hits("/track/view/ad3");
        assertEquals("load,", recommend());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog && dialog.isShowing());
        assertEquals("趣味拼图", ((TextView) dialog.findViewById(R.id.tv_rcmd_title)).getText().toString());
        assertEquals("上千张高清图，随手拼一拼", ((TextView) dialog.findViewById(R.id.tv_rcmd_desc)).getText().toString());
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/view/ad3") == views + 1, 5000));
        dialog.findViewById(R.id.ib_rcmd_close).performClick();
        // Closing adds "close," after "load," and the dialog goes away.
        assertTrue(Host.pumpUntil(() -> calls.toString().equals("load,close,"), 2000));
        assertFalse(dialog.isShowing());

        // A second ask right away is refused and shows no new dialog, because the interval has not
        // passed.
        assertEquals("disable,", recommend());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void intervalAndSwitch() {
        // The interval is 60 and times are stored in milliseconds. A last time 59000 ms ago is
        // still inside the 60 s, so the ask is refused. A last time 61000 ms ago is past it, so
        // the ad loads.
        JAdConf.get().getConfig().put("pos_ad_interrecommend_interval_android", "60");
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis() - 59000);
        assertEquals("disable,", recommend());
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis() - 61000);
        assertEquals("load,", recommend());

        // A last time of 0 is far outside any interval, so only the sort switch set to "false"
        // below can cause the refusal.
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", 0L);
        JAdConf.get().getConfig().put("pos_ad_sort_interrecommend_android", "false");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("disable,", recommend());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
