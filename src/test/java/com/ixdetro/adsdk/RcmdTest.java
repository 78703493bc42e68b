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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RcmdTest {

    private MainActivity main;
    private final StringBuilder calls = new StringBuilder();
    private final OnInterRecommendListener listener = new OnInterRecommendListener() {
        public void onAdDisable() { calls.append("disable,"); }
        public void onAdLoad() { calls.append("load,"); }
        public void onAdClicked() { calls.append("click,"); }
        public void onAdClosed() { calls.append("close,"); }
        public void onAdFail() { calls.append("fail,"); }
    };

    /** Loads the server's config afresh (no cached copy), as the SDK's build does. */
    static void loadConfig() {
        Host.installDevice();
        Host.server();
        JSPUtils.getInstance().put("sp_key_ad_conf_json_obj_result", (String) null);
        boolean[] done = {false};
        JAdConf.get().setUpAfterLoadServerInfo(() -> done[0] = true);
        assertTrue(Host.pumpUntil(() -> done[0], 10000));
    }

    @Before
    public void setUp() {
        loadConfig();
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", 0L);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String load() {
        calls.setLength(0);
        JAdSDK.get().rcmdHandler().loadInterRecommend(main, listener);
        Host.pumpUntil(() -> calls.length() > 0, 10000);
        return calls.toString();
    }

    @Test
    public void showsTheRecommendedAdOnceAnInterval() {
        int views = Host.server().hits("/track/view/ad3");
        assertEquals("load,", load());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecommendDialog && dialog.isShowing());
        assertEquals("趣味拼图", ((TextView) dialog.findViewById(R.id.tv_rcmd_title)).getText().toString());
        assertEquals("上千张高清图，随手拼一拼", ((TextView) dialog.findViewById(R.id.tv_rcmd_desc)).getText().toString());
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/view/ad3") == views + 1, 5000));
        dialog.findViewById(R.id.ib_rcmd_close).performClick();
        assertTrue(Host.pumpUntil(() -> calls.toString().equals("load,close,"), 2000));
        assertFalse(dialog.isShowing());

        assertEquals("disable,", load());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void intervalAndSwitch() {
        JAdConf.get().getConfig().put("pos_ad_interrecommend_interval_android", "60");
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis() - 59000);
        assertEquals("disable,", load());
        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", System.currentTimeMillis() - 61000);
        assertEquals("load,", load());

        JSPUtils.getInstance().put("sp_key_ad_interrecommend_last_time", 0L);
        JAdConf.get().getConfig().put("pos_ad_sort_interrecommend_android", "false");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("disable,", load());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
