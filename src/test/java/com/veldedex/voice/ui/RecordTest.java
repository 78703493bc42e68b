/*
 * Tests the record tab of the main screen: starting and stopping a take, the length check,
 * cancelling, and the header of the WAV file written. The static take and le32 helpers are shared
 * with the editor tests, which record a 3 s take the same way and read its header. A take that is
 * long enough opens the editor with the file's path and adds one record row. A shorter take only
 * shows a toast.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    ActivityController<MainActivity> controller;
    MainActivity main;
    View root;

    @Before
    public void setUp() {
        Host.installDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The record tab is the fragment tagged "recf"; its view holds the buttons and labels used
        // below.
        root = main.getSupportFragmentManager().findFragmentByTag("recf").getView();
    }

    /** Records a take on the record tab until the timer shows the seconds; the activity it opened. */
    static Intent take(Activity main, View root, int seconds) {
        TextView time = root.findViewById(R.id.tvTime);
        root.findViewById(R.id.record).performClick();
        // The expected label "00:00:0" plus seconds only fits takes under 10 s. The wait allows 3
        // s beyond the take itself.
        assertTrue(Host.pumpUntil(() -> time.getText().toString().equals("00:00:0" + seconds), seconds * 1000 + 3000));
        Canvas c = new Canvas();
        // Drawing onto a shadow canvas proves the wave view drew lines while recording.
        root.findViewById(R.id.waveView).draw(c);
        assertTrue(shadowOf(c).getLinePaintHistoryCount() > 0);
        root.findViewById(R.id.record).performClick();
        // The editor gets up to 1.5 s to start; take returns null when none did.
        Host.pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 1500);
        return shadowOf(main).getNextStartedActivity();
    }

    static int le32(File f, int at) throws Exception {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.seek(at);
            // readInt is big-endian, so reversing the bytes yields the little-endian value a WAV
            // header holds.
            return Integer.reverseBytes(r.readInt());
        }
    }

    @Test
    public void threeSecondTakeOpensTheEditor() throws Exception {
        Intent intent = take(main, root, 3);
        assertEquals(SoundActivity.class.getName(), intent.getComponent().getClassName());
        File wav = new File(intent.getStringExtra("path"));
        // Offset 40 holds the data size, the file length minus the 44-byte header.
        assertEquals(wav.length() - 44, le32(wav, 40));
        // Offset 4 holds the RIFF size, the file length minus its first 8 bytes.
        assertEquals(wav.length() - 8, le32(wav, 4));
        // The lower bound is 3 s at 88200 bytes a second, after the header.
        assertTrue(wav.length() >= 44 + 3 * 88200);
        List<RecordEntity> rows = DaoUtils.getRecordManager().QueryAll(RecordEntity.class);
        assertEquals(1, rows.size());
        assertEquals(wav.getPath(), rows.get(0).getFilePath());
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, intent).setup().get();
        // The editor reads the same file and shows its length as 3 s.
        assertEquals("00:00:03", ((TextView) sound.findViewById(R.id.tvTotalTime)).getText().toString());
    }

    @Test
    public void takesUnderTwoSecondsAreTooShort() {
        // A 1 s take starts nothing, shows the too-short toast and stores no row.
        assertNull(take(main, root, 1));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(DaoUtils.getRecordManager().QueryAll(RecordEntity.class).isEmpty());
        // 2 s is long enough; this take's row is the single one counted at the end.
        assertNotNull(take(main, root, 2));
        // stopped before the first tick: the new take counts from 0, not the last take's seconds
        int toasts = ShadowToast.shownToastCount();
        // Two clicks with no pump between them stop the take before the timer ticks once.
        root.findViewById(R.id.record).performClick();
        root.findViewById(R.id.record).performClick();
        assertTrue(Host.pumpUntil(() -> ShadowToast.shownToastCount() > toasts, 3000));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, DaoUtils.getRecordManager().QueryAll(RecordEntity.class).size());
    }

    @Test
    public void cancelDeletesTheTakeAndListOpens() {
        root.findViewById(R.id.record).performClick();
        Host.pump(1000);
        // After 1 s, a single take file exists in voice/record; it is the one expected to vanish.
        File take = new File(main.getExternalFilesDir(null), "voice/record").listFiles()[0];
        root.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion is awaited for up to 2 s rather than checked at once.
        assertTrue(Host.pumpUntil(() -> !take.exists(), 2000));
        assertNull(shadowOf(main).getNextStartedActivity());
        root.findViewById(R.id.btnVoiceList).performClick();
        assertEquals(LocalRecListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
