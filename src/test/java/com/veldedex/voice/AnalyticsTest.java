package com.veldedex.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * umeng keeps the first Application it is handed in static fields, as it may for the life of a
 * phone's process. A graphics mode no other test uses gives this class a sandbox (a class loader)
 * of its own, so umeng starts here as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsTest {

    @Test
    public void resumeAndPauseKeepASession() {
        Host.installDevice();
        SharedPreferences umeng = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("no session started", Host.pumpUntil(() -> umeng.getString("session_id", null) != null, 5000));
        main.pause();
        assertTrue("session not ended", Host.pumpUntil(() -> umeng.getLong("a_end_time", 0) > 0, 5000));
        assertEquals(0, umeng.getLong("a_start_time", -1));
    }
}
