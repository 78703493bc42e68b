/*
 * Checks in Robolectric when the SDK's rate prompt appears and what its buttons do. Opening
 * MainActivity shows a RateDialog by itself. The helper rate() then asks the app handler directly
 * and compares the latest dialog before and after the call. The tests share the live config map
 * and the "sp_key_rate_times" preference, and they change both between asks. Each ask's outcome
 * therefore depends on every ask and button tap that came before it in the same test.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixdetro.adsdk.rate.RateDialog;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.veldedex.voice.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class RateTest extends AdBase {

    /**
     * The live config map, not a copy: values put here change the rate settings for the asks that
     * follow in the same test.
     */
    private final Map<String, String> conf = JAdConf.get().getConfig();

    @Before
    public void loadConfig() {
        load();
    }

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Set by rate(): element 0 turns true once handleOnRate runs its callback. It is an array so
     * the lambda can write it, and a field so a test can read it after a later button tap.
     */
    private boolean[] after;

    /** Asks as MainActivity does; tells whether a new RateDialog showed (else handleAfter ran). */
    private boolean rate(MainActivity main) {
        // Recorded first, so a dialog left over from an earlier ask is not taken for a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        after = new boolean[]{false};
        JAdSDK.get().appHandler().handleOnRate(main, () -> after[0] = true);
        Dialog d = ShadowDialog.getLatestDialog();
        boolean shown = d != before && d instanceof RateDialog && d.isShowing();
        // Exactly one outcome is allowed: either a dialog is up and the callback has not run yet,
        // or no dialog appeared and the callback ran at once.
        assertNotEquals(shown, after[0]);
        return shown;
    }

    @Test
    public void mainAsksOnceAndNeverAfterTheStore() {
        MainActivity main = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        assertEquals("喜欢变声器吗？去市场给个好评吧", ((TextView) dialog.findViewById(R.id.rate_message_textview)).getText().toString());
        dialog.findViewById(R.id.playstore_button).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldedex.voice", store.getDataString());

        open();
        // Reopening brings no new dialog. Resetting the ask counter to 0 below still gives none,
        // so the store tap alone stops further asks.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        JSPUtils.getInstance().put("sp_key_rate_times", 0);
        assertFalse(rate(main));
    }

    @Test
    public void switchAndLimit() {
        MainActivity main = open();
        // Dismisses the dialog the open showed, so the asks below start from a closed screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // With the limit at 2, one more ask after the open's ask is shown, and the next one is
        // refused.
        conf.put("rate_limit_time_android", "2");
        assertTrue(rate(main));
        // the caller goes on once a button closed the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertTrue(after[0]);
        assertFalse(rate(main));
        // A limit that is not a number still lets one more ask through, then refuses.
        conf.put("rate_limit_time_android", "x");
        assertTrue(rate(main));
        assertFalse(rate(main));
        JSPUtils.getInstance().put("sp_key_rate_times", 0);
        // Even with the counter reset, turning the switch off blocks the prompt.
        conf.put("enable_rate_android", "false");
        assertFalse(rate(main));
    }
}
