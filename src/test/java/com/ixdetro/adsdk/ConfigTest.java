/*
 * Checks that building the SDK loads the ad config from the server, and that after a simulated
 * restart with the server down the same values come from the cache. It also checks the parse
 * rules: the wrong JSON shape gives an empty map or list, and an unknown source or position gives
 * null. When a cached copy exists, the listener is called once, from the cache, and the server's
 * answer then replaces both the values and the cache.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JsonUtils;
import com.veldedex.voice.launch.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class ConfigTest extends AdBase {

    private void build() {
        JAdSDK.get().build(RuntimeEnvironment.getApplication());
        // The build is taken as finished once the splash manager reports it is enabled.
        assertTrue(Host.pumpUntil(() -> SplashManager.get().isEnable(), 10000));
        JAdConf conf = JAdConf.get();
        assertEquals("60", conf.getConfig().get("pos_ad_interstitial_interval_android"));
        assertEquals("1100000001", conf.getAppKey("gdt"));
        assertEquals("nova_voice_splash", conf.getSubKey(0, "nova"));
        assertEquals("2000000000000002", conf.getSubKey(3, "gdt"));
        assertEquals("ca-app-pub-0000000000000000/2000000002", conf.getSubKey(5, "admob"));
        assertEquals(Collections.singletonList("nova"), conf.getSplashSort());
        assertEquals(Collections.singletonList("nova"), conf.getNativeSort());
        assertEquals(Collections.singletonList("admob"), conf.getInterSort());
    }

    @Test
    public void buildLoadsTheConfigAndTheNextBuildOfflineUsesTheCache() throws Exception {
        build();
        // The second build cannot reach the server, so the same assertions passing shows that the
        // cache was read.
        Host.serverDown();
        newProcess();
        build();
        Host.server();
    }

    @Test
    public void configParseAndCacheRules() throws Exception {
        assertTrue(JsonUtils.getKeyMap(null).isEmpty());
        // An array where a key map is expected gives an empty map, and an object where a list is
        // expected gives an empty list.
        assertTrue(JsonUtils.getKeyMap("[\"gdt\"]").isEmpty());
        assertTrue(JsonUtils.getList(null).isEmpty());
        assertTrue(JsonUtils.getList("{\"gdt\":1}").isEmpty());
        // Before any load, no app key is known.
        assertNull(JAdConf.get().getAppKey("gdt"));

        load();
        assertNull(JAdConf.get().getAppKey("ifly"));
        assertNull(JAdConf.get().getSubKey(2, "nova"));
        // with a cached copy the listener is served once, from it; the server's answer refreshes the values
        restartWithCache("pos_ad_interstitial_interval_android", "5");
        // The edited value 5 comes from the cache, since the server is still down during that
        // load.
        assertEquals("5", JAdConf.get().getConfig().get("pos_ad_interstitial_interval_android"));
        int[] calls = {0};
        JAdConf.get().setUpAfterLoadServerInfo(() -> calls[0]++);
        assertTrue(Host.pumpUntil(() -> "60".equals(JAdConf.get().getConfig().get("pos_ad_interstitial_interval_android")), 10000));
        // The extra pump gives a second listener call time to show up; the count must still be 1.
        Host.pump(300);
        assertEquals(1, calls[0]);
        // The cache now holds the server's value 60 in place of the edited 5.
        assertTrue(JSPUtils.getInstance().getString(CACHE, "").contains("\"60\""));
    }
}
