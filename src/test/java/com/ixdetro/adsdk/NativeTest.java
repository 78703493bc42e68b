/*
 * Exercises the native ad handler against the test server. The self-served ad appears on the main
 * screen and in big and small container views, and the server's view tracking counts each show. An
 * ad is skipped once its stored view or click count reaches its limit. A click asks for storage
 * permission, asks for confirmation when not on wifi, then downloads the apk and starts its
 * install. A later source fills in when gdt has no ad, express sizes are given in dp, and a
 * download built only from a URL ends in an error call.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.service.UpdateProgressListener;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeTest extends AdBase {

    /**
     * The permissions a download click must request, in the order the request lists them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final NativeHandler handler = JAdSDK.get().nativeHandler();

    private void ready() {
        load();
        // The config is loaded first; ready then waits until the handler has a native ad to give
        // out.
        assertTrue(Host.pumpUntil(handler::isNativeAdReady, 10000));
    }

    private String title(View view) {
        return ((TextView) view.findViewById(R.id.tv_native_title)).getText().toString();
    }

    @Test
    public void recordScreenShowsASelfAdCountsItsViewAndAdViewsFillContainers() {
        ready();
        // Server hit counts are checked as an increase over this starting count, not as absolute
        // values.
        int views = Host.server().hits("/track/view/ad3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the main screen fills its own native slot with the ad titled 趣味拼图 and adds one
        // view hit.
        assertEquals("趣味拼图", ((TextView) main.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/view/ad3") == views + 1, 5000));

        LinearLayout box = new LinearLayout(main);
        FrameLayout big = new FrameLayout(main);
        FrameLayout small = new FrameLayout(main);
        box.addView(big);
        box.addView(small);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        main.addContentView(box, new LinearLayout.LayoutParams(-1, -2));
        assertTrue(handler.loadAd(big));
        assertTrue(handler.loadSmallAd(small));
        // The big slot must hold exactly a NativeAdView; the small one may hold SmallNativeView or
        // a subclass.
        assertEquals(NativeAdView.class, big.getChildAt(0).getClass());
        assertTrue(small.getChildAt(0) instanceof SmallNativeView);
        assertEquals("趣味拼图", title(big));
        assertEquals("趣味拼图", title(small));
        // The two new containers add two more view hits, three in all with the main screen's.
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/view/ad3") == views + 3, 5000));
    }

    @Test
    public void adsPastTheirViewOrClickLimitAreSkipped() {
        // With 499 views stored, the one show below brings ad3 to 500 and the next stream skips
        // it; one click likewise brings ad4 from 49 to 50.
        JSPUtils.getInstance().put("nova_view_ad3", 499);
        JSPUtils.getInstance().put("nova_click_ad4", 49);
        ready();
        int clicks = Host.server().hits("/track/click/ad4");
        FrameLayout box = new FrameLayout(app);
        JStream stream = handler.loadAdStream(app);
        assertEquals("趣味拼图", stream.getAppTitle());
        stream.handleShow(box);
        stream = handler.loadAdStream(app);
        assertEquals("口袋词典", stream.getAppTitle());
        stream.handleClick(box);
        // With both ads past their limits, no stream is left to give.
        assertNull(handler.loadAdStream(app));
        assertTrue(Host.pumpUntil(() -> Host.server().hits("/track/click/ad4") == clicks + 1, 5000));
    }

    @Test
    public void clickAsksForStorageThenDownloadsTheApkAndStartsItsInstallAfterAConfirmWithoutWifi() {
        ready();
        int downloads = Host.server().hits("/track/download/ad3");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        assertTrue(handler.loadAd(box));
        box.getChildAt(0).performClick();
        // The click first starts the permission activity rather than a download.
        Intent ask = shadowOf(app).getNextStartedActivity();
        Activity perm = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(perm).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        // Granting both permissions finishes that activity and, with no wifi connection set, shows
        // a confirm dialog while no service has started yet.
        perm.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
        assertTrue(perm.isFinishing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNull(shadowOf(app).peekNextStartedService());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm, the apk downloads and an install intent for an Android package
        // archive is started.
        assertTrue(Host.pumpUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtils.getFileDir(app, "JDownload"), "ad3.apk");
        // The saved apk must be exactly as long as the server's file, so the whole file was
        // written.
        assertEquals(new File("stubs/server/data/files/app1.apk").length(), apk.length());
        assertEquals(downloads + 1, Host.server().hits("/track/download/ad3"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once the connection is wifi, a second click starts DownloadService directly; the latest
        // dialog is still the earlier confirm, so no new one was shown.
        box.getChildAt(0).performClick();
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(DownloadService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSourceListedLaterServesWhenGdtIsEmpty() throws Exception {
        ready();
        // a config listing gdt first: the first check sets gdt up, which stays empty (no fill)
        set(NativeManager.class, "enableSort", new ArrayList<>(Arrays.asList("gdt", "nova")));
        assertTrue(handler.isNativeAdReady());
        // The second check still answers true because nova follows in the list, and the stream
        // that follows is nova's ad.
        assertTrue(handler.isNativeAdReady());
        assertEquals("趣味拼图", handler.loadAdStream(app).getAppTitle());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void expressSizeIsGivenInDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        // xhdpi has density 2, so 320 by 50 dp becomes 640 by 100 px; loadExpress returns false
        // here yet still sizes the container.
        assertFalse(handler.loadExpress(box, 320, 50));
        assertEquals(640, box.getLayoutParams().width);
        assertEquals(100, box.getLayoutParams().height);
    }

    @Test
    public void aDownloadWithNoPlaceToStoreFails() {
        List<String> events = new ArrayList<>();
        // Only the application context and a URL are given; the listener records each progress
        // call by name, and the test waits just for an error call, whatever comes before it.
        DownloadService.Builder.create("http://service.selfad.example/files/app1.apk")
                .setUpdateProgressListener(recorder(UpdateProgressListener.class, events)).build(app);
        assertTrue(Host.pumpUntil(() -> events.contains("error"), 5000));
    }
}
