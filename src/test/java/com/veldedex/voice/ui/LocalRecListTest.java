/*
 * Tests the saved-voices list screen under Robolectric, using real files in the app's external
 * files dir and rows in the sound table. Each test first stores entries with add, then builds the
 * activity with open, which fills controller, list and rv. The helpers row, names, text, times and
 * icon read what the list shows, and each read pumps the main looper first so rows are bound. The
 * tests cover ordering, pruning of entries whose file is missing, per-row playback, seeking,
 * sharing, deleting and the empty state.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalRecListTest {
    ActivityController<LocalRecListActivity> controller;
    LocalRecListActivity list;
    RecyclerView rv;

    @Before
    public void setUp() {
        Host.installDevice();
    }

    /** Stores a saved voice of 4 s (a WAV header saying 1000 bytes a second), its file written or not. */
    File add(String name, boolean written) throws Exception {
        // The file lands in the root of the external files dir. When written is false, only the
        // database row is made, and the list is expected to drop it as missing.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".wav");
        if (written) {
            // 4044 bytes is a 44-byte header plus 4000 data bytes, which at 1000 bytes a second
            // gives the 4 s stored in length below.
            byte[] b = new byte[4044];
            // Bytes 28 and 29 are the low end of the little-endian byte-rate field: 0xE8 + 3 × 256
            // = 1000.
            b[28] = (byte) 0xE8;
            b[29] = 3;
            try (FileOutputStream os = new FileOutputStream(f)) {
                os.write(b);
            }
        }
        SoundEntity e = new SoundEntity();
        // The id is the name's hash, so each test must give its entries distinct names.
        e.setId(name.hashCode());
        e.setName(name);
        e.setFileName(f.getName());
        e.setFilePath(f.getPath());
        e.setLength(4);
        e.setStrLength("00:00:04");
        DaoUtils.getSoundManager().insertObject(e);
        return f;
    }

    void open() {
        // setup() runs the activity through create, start and resume before its views are looked
        // up.
        controller = Robolectric.buildActivity(LocalRecListActivity.class).setup();
        list = controller.get();
        rv = list.findViewById(R.id.recyclerView);
        // Pumping lets the list's load finish and bind its rows before any assertion.
        Host.pump(100);
    }

    View row(int i) {
        // Pumping first lets a row changed by a click or a refresh be rebound before its view
        // holder is fetched.
        Host.pump(50);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            names.add(text(row(i), R.id.fileName));
        }
        return names;
    }

    void pull() {
        SwipeRefreshLayout pull = list.findViewById(R.id.refreshLayout);
        Host.pull(pull);
        Host.pump(100);
        // The spinner must be off again once the refresh pass has run.
        assertFalse(pull.isRefreshing());
    }

    int dbRows() {
        return DaoUtils.getSoundManager().QueryAll(SoundEntity.class).size();
    }

    @Test
    public void newestFirstMissingFilesPrunedOnLoadAndRefresh() throws Exception {
        File old = add("old", true);
        // "gone" gets a database row but no file, so loading should drop it: three rows inserted,
        // two left.
        add("gone", false);
        add("new", true);
        open();
        assertEquals(List.of("new", "old"), names());
        assertEquals(2, dbRows());
        // Deleting a file after the first load checks that pull-to-refresh prunes as well, not
        // only the first load.
        old.delete();
        add("newer", true);
        pull();
        // old is pruned and newer is added, so the count stays at two.
        assertEquals(2, dbRows());
        assertEquals(List.of("newer", "new"), names());
    }

    String times(View row) {
        return text(row, R.id.tvCurrentTime) + " " + text(row, R.id.tvRemainingTime);
    }

    int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btnStartPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void selectPlayPauseSeekShareDelete() throws Exception {
        // Newest first puts b at position 0 and a at position 1.
        File a = add("a", true);
        add("b", true);
        open();
        // The control strip stays hidden until its row is selected.
        assertEquals(View.GONE, row(1).findViewById(R.id.llBottom).getVisibility());
        row(1).performClick();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.llBottom).getVisibility());
        row(1).findViewById(R.id.btnStartPlay).performClick();
        assertTrue(Host.pumpUntil(() -> times(row(1)).equals("00:00:01 - 00:00:02"), 3000));
        // One second into the 4 s take, the bar should be at least 25, a quarter of the way.
        assertTrue(((SeekBar) row(1).findViewById(R.id.seekBar)).getProgress() >= 25);
        assertEquals(R.drawable.myvoice_icon_pause, icon(row(1)));
        row(1).findViewById(R.id.btnStartPlay).performClick();
        assertEquals(R.drawable.myvoice_icon_play, icon(row(1)));
        String paused = times(row(1));
        // While paused, the time labels must not move even after 1.2 s of looper time.
        Host.pump(1200);
        assertEquals(paused, times(row(1)));
        SeekBar bar = row(1).findViewById(R.id.seekBar);
        // This calls the listener directly, as a user drag would (fromUser true). 75 of a 4 s take
        // is the third second.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75, true);
        assertTrue(Host.pumpUntil(() -> text(row(1), R.id.tvCurrentTime).equals("00:00:03"), 2000));

        row(1).findViewById(R.id.btnShare).performClick();
        // The share goes out as a wrapper whose EXTRA_INTENT holds the ACTION_SEND carrying a's
        // file.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/a.wav"));

        row(1).findViewById(R.id.btnDel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("b"), names());
        assertFalse(a.exists());
        assertEquals(1, dbRows());
        // another row plays from its own start, not from where the last one was
        row(0).performClick();
        row(0).findViewById(R.id.btnStartPlay).performClick();
        assertTrue(Host.pumpUntil(() -> icon(row(0)) == R.drawable.myvoice_icon_pause, 2000));
        // A value below 50 shows that b started near zero, not at a's 3 s point.
        assertTrue(((SeekBar) row(0).findViewById(R.id.seekBar)).getProgress() < 50);
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        open();
        // With nothing stored, the adapter still shows one row, the empty view, at position 0.
        assertEquals("No saved voices yet", text(row(0), R.id.textView));
    }
}
