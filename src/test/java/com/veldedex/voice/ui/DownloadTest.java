/*
 * Checks the ring download path end to end: the prompt before downloading, the stored file and
 * database row, the local list with playback, and deletion. row() fetches a laid-out row from a
 * screen's RecyclerView. The second test checks that a ring row without a file path does not stop
 * the other rings from being listed. Both tests need the device set up and the stub server
 * running.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() {
        Host.installDevice();
        Host.server();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers pump
     * first.
     */
    private static View row(View list, int position) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void downloadPromptsStoresListsAndDeletes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_ring).performClick();
        View page = RingsTest.page(main, 0);
        MusicEntity ring = RingsTest.rows(page).getData().get(1);
        row(page, 1).performClick();
        row(page, 1).findViewById(R.id.btnAction).performClick();
        // Tapping the action opens a prompt with confirm and refuse. Refusing still lets the
        // download go on, as the wait below shows.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.confirm));
        prompt.findViewById(R.id.refuse).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(Host.pumpUntil(() -> DaoUtils.getRingsManager().QueryAll(MusicEntity.class).size() == 1, 10000));
        List<MusicEntity> saved = DaoUtils.getRingsManager().QueryAll(MusicEntity.class);
        File file = new File(saved.get(0).getFilePath());
        assertEquals(ring.getId(), saved.get(0).getId());
        // The ring is saved as voice/rings/<id>.aar under the external files dir, and its length
        // matches the size the server gave.
        assertEquals(new File(main.getExternalFilesDir(null), "voice/rings/" + ring.getId() + ".aar"), file);
        assertEquals(ring.getSize(), file.length());
        // with the ring app on the phone there is no prompt; the same ring again keeps one row
        PackageInfo app = new PackageInfo();
        app.packageName = "com.ixdetro.ring";
        // With this package installed, the action downloads without a prompt: the latest dialog is
        // still the earlier one, and the ring keeps its single row.
        shadowOf(main.getPackageManager()).installPackage(app);
        int toasts = ShadowToast.shownToastCount();
        row(page, 1).findViewById(R.id.btnAction).performClick();
        assertTrue(Host.pumpUntil(() -> ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast().endsWith("已下载"), 10000));
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        assertEquals(1, DaoUtils.getRingsManager().QueryAll(MusicEntity.class).size());

        main.findViewById(R.id.btnDownloadList).performClick();
        Activity local = Host.followStartedActivity(main).get();
        View list = local.findViewById(R.id.refreshLayout);
        // Gives the local list time to load before its rows are read.
        Host.pump(300);
        assertEquals(ring.getName(), ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
        row(list, 0).performClick();
        // Tapping a row plays it, and the progress bar moving past 10 shows playback is running.
        assertTrue(Host.pumpUntil(() -> ((ProgressBar) row(list, 0).findViewById(R.id.playProgress)).getProgress() > 10, 10000));
        row(list, 0).findViewById(R.id.btnAction).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete removes the file and the row, and the list shows its empty text.
        Host.pump(300);
        assertFalse(file.exists());
        assertTrue(DaoUtils.getRingsManager().QueryAll(MusicEntity.class).isEmpty());
        assertEquals(local.getString(R.string.empty_rings), ((TextView) list.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void aRingWithoutPathLeavesTheOthersListed() throws Exception {
        MusicEntity kept = new MusicEntity(), broken = new MusicEntity();
        kept.setId(1);
        kept.setName("kept");
        kept.setFilePath(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "1.aar").getPath());
        // The kept ring gets a real file, while the broken one has no path at all.
        Files.copy(new File("stubs/server/data/audio/tone1.wav").toPath(), new File(kept.getFilePath()).toPath());
        broken.setId(2);
        DaoUtils.getRingsManager().insertObject(kept);
        DaoUtils.getRingsManager().insertObject(broken);
        View list = Robolectric.buildActivity(LocalRingsListActivity.class).setup().get().findViewById(R.id.refreshLayout);
        Host.pump(300);
        // The ring with a file is still listed at row 0.
        assertEquals("kept", ((TextView) row(list, 0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
