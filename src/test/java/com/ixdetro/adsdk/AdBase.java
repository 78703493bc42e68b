/*
 * Before each test, this sets up the host device and server, drops the preferences singleton and
 * gives each ad manager a new instance and an empty enabled-source list, so a test begins like a
 * fresh install. The helpers load the config and wait for it, imitate a restart with an edited
 * cached config while the server is down, and record listener calls as strings.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.assertTrue;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.veldedex.voice.launch.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Each test a new phone; Robolectric keeps static state between tests, a phone's new process would not. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdBase {

    /**
     * Key of the cached config JSON; restartWithCache rewrites one value inside its res object.
     */
    static final String CACHE = "sp_key_ad_conf_json_obj_result";

    @Before
    public void setUp() throws Exception {
        Host.installDevice();
        Host.server();
        Host.pump(300);
        set(JSPUtils.class, "sInstance", null);
        newProcess();
    }

    /**
     * The first argument of Field.set is ignored for a static field, so null is passed; this works
     * for private fields too.
     */
    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void newProcess() throws Exception {
        // JAdConf itself is not replaced, so its config map is emptied in place.
        JAdConf.get().getConfig().clear();
        set(SplashManager.class, "mInstance", new SplashManager());
        set(NativeManager.class, "mInstance", new NativeManager());
        set(NativeManager.class, "enableSort", new ArrayList<String>());
        set(AdmobManager.class, "mInstance", new AdmobManager());
        set(AdmobManager.class, "enableSort", new ArrayList<String>());
    }

    /** Loads the config as SplashHandler does when no splash is ready yet. */
    static void load() {
        // A one-element array lets the lambda set the flag, which turns true when the config is
        // ready.
        boolean[] done = {false};
        JAdConf.get().setUpAfterLoadServerInfo(() -> done[0] = true);
        assertTrue(Host.pumpUntil(() -> done[0], 10000));
    }

    /** A new process, the server down, with the last run's cached config changed at key. */
    static void restartWithCache(String key, String value) throws Exception {
        // Reads the config a previous load cached; if none was cached, getString returns null and
        // parsing it throws.
        JSONObject conf = new JSONObject(JSPUtils.getInstance().getString(CACHE, null));
        conf.getJSONObject("res").put(key, value);
        JSPUtils.getInstance().put(CACHE, conf.toString());
        // The server is down during the load, so every value must come from the edited cache; it
        // is brought back for the rest of the test.
        Host.serverDown();
        newProcess();
        load();
        Host.server();
    }

    static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> {
                    // Each call is logged as the method name, plus a colon and the first argument
                    // when there is one, for example onAdFail:-1.
                    events.add(m.getName() + (a == null ? "" : ":" + a[0]));
                    return null;
                }));
    }
}
