/*
 * Checks the main screen's three radio tabs, each backed by a fragment under a fixed tag, plus the
 * saved-ringtone tab's list. A tab click should leave just that tab's fragment visible and the
 * other two hidden. There should be no extra fragments, even after the activity is recreated, and
 * the chosen tab must survive recreation. The ringtone test seeds the rings table and audio files,
 * then checks listing, playback and confirmed deletion.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * TABS and TAGS pair by index: the button at i shows the fragment tagged TAGS[i].
     */
    private static final int[] TABS = {R.id.rb_voice, R.id.rb_ring, R.id.rb_ringtone};
    private static final String[] TAGS = {"recf", "ringf", "ringtonef"};
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Host.installDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void assertShown(int tab) {
        FragmentManager fm = controller.get().getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            // The tag is the failure message, and only the chosen index may be visible.
            assertEquals(TAGS[i], i != tab, fm.findFragmentByTag(TAGS[i]).isHidden());
        }
        // Exactly three fragments rules out duplicates added by a tab switch or by recreation.
        assertEquals(3, fm.getFragments().size());
    }

    @Test
    public void eachTabAloneAndKeptAcrossRecreation() {
        // The order comes back to tab 2 after the others, so switching back to a tab already shown
        // is covered.
        for (int tab : new int[]{1, 2, 0, 2}) {
            controller.get().findViewById(TABS[tab]).performClick();
            Host.pump(100);
            assertShown(tab);
        }
        controller.recreate();
        Host.pump(100);
        assertShown(2);
        assertTrue(((RadioButton) controller.get().findViewById(R.id.rb_ringtone)).isChecked());
        // There is no pump here: the choice must be kept even when the activity is recreated right
        // after the click.
        controller.get().findViewById(R.id.rb_ring).performClick();
        controller.recreate();
        Host.pump(100);
        assertShown(1);
    }

    @Test
    public void ringtoneTabListsSavedRingsPlaysAndDeletes() throws Exception {
        String[] names = {"gone", "first", "second"};
        for (int i = 0; i < 3; i++) {
            MusicEntity ring = new MusicEntity();
            // Ids 2000 to 2002 also name the files, so entry i lives at its id plus .aar under
            // voice/rings.
            ring.setId(2000 + i);
            ring.setName(names[i]);
            ring.setFilePath(FileUtils.makeFilePath(controller.get(), "voice/rings", ring.getId() + ".aar"));
            // Index 0, "gone", gets a row but no file, so only two of the three rows are listed.
            if (i > 0) {
                Files.copy(new File("stubs/server/data/audio/tone" + i + ".wav").toPath(), new File(ring.getFilePath()).toPath());
            }
            DaoUtils.getRingsManager().insertObject(ring);
        }
        controller.get().findViewById(R.id.rb_ringtone).performClick();
        Host.pump(300);
        RecyclerView list = controller.get().getSupportFragmentManager().findFragmentByTag("ringtonef").getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The last inserted entry heads the list.
        assertEquals("second", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        row.performClick();
        // Tapping a row starts playback; the test waits up to 10 s for its progress to pass 10.
        assertTrue(Host.pumpUntil(() -> ((ProgressBar) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playProgress)).getProgress() > 10, 10000));

        File second = new File(FileUtils.makeFilePath(controller.get(), "voice/rings", "2002.aar"));
        // The first pass cancels and the second confirms. Each pass first re-checks that nothing
        // is removed yet, which proves the cancel left the row, the file and the table intact.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals(2, list.getAdapter().getItemCount());
            assertTrue(second.exists());
            assertEquals(3, DaoUtils.getRingsManager().QueryAll(MusicEntity.class).size());
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAction).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            Host.pump(100);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("first", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(second.exists());
        // The missing-file "gone" row stays in the table; only the confirmed entry goes, leaving
        // two.
        assertEquals(2, DaoUtils.getRingsManager().QueryAll(MusicEntity.class).size());
    }
}
