/*
 * The phone's part that Robolectric leaves undone, for the launcher and the tests: the stub
 * server behind the app's URLs (reached through the JVM's proxy settings), running the services
 * the app starts, media info for the shadow MediaPlayer, a microphone for the shadow AudioRecord,
 * and a main looper whose clock moves with the wall clock.
 */
package com.veldedex.voice.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

public final class Host {

    /** Length the shadow MediaPlayer gives any source that is not a local WAV file. */
    public static final int DEFAULT_MEDIA_MS = 5000;

    private static StubServer server;
    private static double phase;

    private Host() {
    }

    /** Starts the stub server once and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = new StubServer(0).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }

    /** Stops the stub server (the proxy settings stay, so requests fail as with no network). */
    public static synchronized void serverDown() {
        server();
        server.stop();
        server = null;
    }

    /** What a device gives for free: media info, a microphone and Picasso's provider. */
    public static void installDevice() {
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // a 440 Hz tone at 16 kHz
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(phase));
                    phase += 2 * Math.PI * 440 / 16000;
                }
                return sizeInShorts;
            }
        });
        Robolectric.setupContentProvider(PicassoProvider.class);
        freshFileProvider();
    }

    /**
     * A phone starts each run in a new process; in one JVM FileProvider would keep the roots of
     * an earlier test's files dirs.
     */
    private static void freshFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = DEFAULT_MEDIA_MS;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            File file = new File(String.valueOf(field.get(source)));
            if (file.isFile() && file.length() > 44) {
                try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
                    wav.seek(28);
                    int byteRate = Integer.reverseBytes(wav.readInt());
                    if (byteRate > 0) {
                        duration = (int) ((file.length() - 44) * 1000 / byteRate);
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException ignored) {
            // not a local file: the default length
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    /** Lets the given wall-clock time pass on the main looper, running started services. */
    public static void pump(long millis) {
        pumpUntil(() -> false, millis);
    }

    /** Pumps until done holds or the time is up; tells whether done held. */
    public static boolean pumpUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Runs each service the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity the given one asked for, as the system would; null when none. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> followStartedActivity(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pulls a pull-to-refresh layout (a SwipeRefreshLayout) down and lets go, as a finger would.
     * The phone ends the spinner's move with View.onAnimationEnd, which starts the refresh; the
     * shadow's animation runner leaves that call out, so it is made here.
     */
    public static void pull(ViewGroup layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 650; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        for (int i = 0; i < layout.getChildCount(); i++) {
            View spinner = layout.getChildAt(i);
            if (spinner.getClass().getSimpleName().equals("CircleImageView")) {
                pumpUntil(() -> spinner.getAnimation() == null, 2000);
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File out) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
