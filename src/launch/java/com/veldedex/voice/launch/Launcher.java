/*
 * Starts the app as a phone would, under Robolectric: the stub server, the real Application,
 * SplashActivity and whatever it opens, through to MainActivity. Prints each screen it passes and
 * writes a PNG of the last one. Run: mvn -q test-compile exec:java [-Dexec.args=offline]
 * ("offline" leaves the stub server down).
 */
package com.veldedex.voice.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.veldedex.voice.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import stubserver.StubServer;

/**
 * Runs as a single JUnit test under Robolectric, so main can drive the app through JUnitCore. The
 * qualifiers give a 360x640 dp xhdpi screen, and native graphics let the screenshot draw real
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    public static void main(String[] args) throws IOException {
        // Makes Robolectric instrument the Android jar at run time instead of using a
        // preinstrumented one.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the app's requests go through the proxy: the stub server, or a closed port when offline
        int port;
        if (args.length > 0 && "offline".equals(args[0])) {
            // Port 0 lets the system pick a free port; closing the socket right away leaves it
            // with no listener, so proxied requests are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
            System.out.println("stub server: down");
        } else {
            // The stub server is started here, not through Host.server(), and runs until
            // System.exit ends the JVM.
            port = new StubServer(0).start().getPort();
            System.out.println("stub server: 127.0.0.1:" + port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // The test runs inside Robolectric's sandbox; its failures are collected in the result
        // instead of being thrown here.
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Installed before any activity is built, so the media info, microphone and Picasso
        // provider are ready when the app first uses them.
        Host.installDevice();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Activity screen = Robolectric.buildActivity(com.veldedex.voice.ui.SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // Follows each screen's start request until MainActivity opens. Each step pumps up to 30 s
        // of wall-clock time, and a screen that opens nothing ends the test with an
        // AssertionError.
        while (!(screen instanceof MainActivity)) {
            final Activity from = screen;
            // peek leaves the intent queued, so followStartedActivity can still take it.
            if (!Host.pumpUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 30000)) {
                throw new AssertionError(from.getClass().getSimpleName() + " opened no screen in 30 s");
            }
            ActivityController<? extends Activity> next = Host.followStartedActivity(from);
            screen = next.get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        // Two more seconds let MainActivity's pending work run before its fragments are listed and
        // drawn.
        Host.pump(2000);
        for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            System.out.println("  tab " + fragment.getClass().getSimpleName() + (fragment.isHidden() ? ": hidden" : ": shown"));
        }
        // The path is relative to the working directory; screenshot creates the missing folders.
        File png = Host.screenshot(screen, new File("target/screens/MainActivity.png"));
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
