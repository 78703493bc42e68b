/*
 * Checks the SDK's update prompt, from reading the config to downloading and installing the APK.
 * check() asks the app handler and returns the UpdateDialog only if a new one is showing,
 * otherwise null. The tests change values in the shared config map to pick the dialog style,
 * whether the update is forced, whether it downloads or goes to the store, and which version is on
 * offer. The download case runs UpdateService by hand from the intent it was started with, then
 * waits for the install intent.
 */
package com.ixdetro.adsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.adsdk.update.UpdateDialog;
import com.ixdetro.adsdk.update.UpdateEntity;
import com.ixdetro.adsdk.update.UpdateService;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

public class UpdateTest extends AdBase {

    private final Map<String, String> conf = JAdConf.get().getConfig();
    private MainActivity main;

    @Before
    public void openCaller() {
        load();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog check() {
        Dialog before = ShadowDialog.getLatestDialog();
        JAdSDK.get().appHandler().checkUpdate(main, false);
        Dialog d = ShadowDialog.getLatestDialog();
        // A new, showing UpdateDialog, else null. A dialog that was already showing does not count
        // as new.
        return d != before && d instanceof UpdateDialog && d.isShowing() ? d : null;
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachStyleAndDownloads() {
        Dialog d = null;
        // Each of the four styles shows the same title, notes and a visible close button. All but
        // the last are closed, so d stays open for the download step.
        for (int style = 1; style <= 4; style++) {
            conf.put("update_style_android", "" + style);
            d = check();
            assertEquals("发现新版本v1.1", text(d, R.id.tv_title));
            assertEquals("1. 新增三种变声效果\n2. 铃声列表加载更快\n3. 修复已知问题", text(d, R.id.tv_description));
            assertEquals(View.VISIBLE, d.findViewById(R.id.ib_close).getVisibility());
            if (style < 4) {
                d.findViewById(R.id.ib_close).performClick();
                assertFalse(d.isShowing());
            }
        }
        // Storage permissions are granted before the tap, since the download is written under the
        // app's external files dir.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        d.findViewById(R.id.btn_update).performClick();
        assertFalse(d.isShowing());
        // Robolectric only records a started service, so the service is built from the intent the
        // tap started and its start command is run here.
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Host.pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        // Once the install intent is out, the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The progress dialog ends at 100 and is closed. The saved file, named after the install
        // URI's last segment, holds the expected 182 bytes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(182, new File(main.getExternalFilesDir(null), "JDownload/" + install.getData().getLastPathSegment()).length());
    }

    @Test
    public void storeWhenNotDownloadingAndForcedKeepsOpen() {
        // When download is off, the button opens the store. A minimum version of 2 makes the
        // update forced: the title changes, the close button is gone and the dialog stays open
        // after the tap.
        conf.put("update_download_android", "false");
        conf.put("update_version_min_android", "2");
        Dialog d = check();
        assertEquals("版本过低，升级到最新版本吧！", text(d, R.id.tv_title));
        assertEquals(View.GONE, d.findViewById(R.id.ib_close).getVisibility());
        d.findViewById(R.id.btn_update).performClick();
        assertTrue(d.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldedex.voice", store.getDataString());
    }

    @Test
    public void versionRules() {
        // With these values, an update needs a version code of 2. A force also needs a minimum of
        // 2 and an update, so code 1 with min 2 is not forced.
        UpdateEntity e = new UpdateEntity();
        e.setVerCode(1);
        e.setVerMin(2);
        assertFalse(e.isUpdate());
        assertFalse(e.isForce());
        e.setVerCode(2);
        assertTrue(e.isUpdate());
        assertTrue(e.isForce());
        e.setVerMin(1);
        assertFalse(e.isForce());

        // The same rules hold when the values come from config: code 1 gives no dialog. Code 2
        // with an apk URL that is not http also gives none.
        conf.put("update_version_code_android", "1");
        assertNull(check());
        conf.put("update_version_code_android", "2");
        conf.put("update_apk_file_url_android", "ftp://x");
        assertNull(check());
    }
}
