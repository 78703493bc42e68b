/*
 * Checks a cold start: SplashActivity must always end in MainActivity and finish itself, and each
 * launch adds one to the "key_count" preference. launch() builds the splash, waits until it starts
 * an activity and returns that intent. The same path is checked with the servers down. The
 * MainActivity built from the splash's intent must show the "recf" fragment with the other tabs
 * hidden.
 */
package com.veldedex.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;
import com.veldedex.voice.ui.SplashActivity;
import com.veldedex.voice.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity.
        Host.installDevice();
    }

    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 30000 is allowed because the splash may wait on its ad before opening anything.
        assertTrue("splash opened nothing", Host.pumpUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchesCountAndOpenMain() {
        Host.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof VoiceApplication);
        Intent first = launch();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        // One launch gives a count of 1, and a second gives 2.
        assertEquals(1, SPUtils.getInt("key_count", 0));
        launch();
        assertEquals(2, SPUtils.getInt("key_count", 0));

        // Main is built from the intent the splash sent, so it starts as it would after the
        // splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, first).setup().get();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("recf").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ringf").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ringtonef").isHidden());
    }

    @Test
    public void startsWithTheServersDown() {
        // With no server, the splash still moves on to MainActivity.
        Host.serverDown();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
