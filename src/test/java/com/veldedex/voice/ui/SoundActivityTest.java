/*
 * Tests the voice editor, opened in setUp for a real 3 s take recorded through RecordTest.take.
 * The editor lists effects from the content_simple.json asset, and picking one sets pitch, tempo
 * and rate on its audio player, which the tests read by reflection. Other tests cover play, pause
 * and seek, and saving the selected effect as a new WAV that then appears in the saved list. They
 * also cover a take whose file is gone, and sharing, where a file already rendered for an effect
 * is reused.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.bean.SoundList;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.utils.LocalJsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SoundActivityTest {
    Intent take;
    SoundActivity sound;
    ActivityController<SoundActivity> controller;

    @Before
    public void setUp() {
        Host.installDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each test gets a fresh recording; take is kept so tests can reopen the editor or read
        // the source file.
        take = RecordTest.take(main, main.getSupportFragmentManager().findFragmentByTag("recf").getView(), 3);
        controller = Robolectric.buildActivity(SoundActivity.class, take).setup();
        sound = controller.get();
    }

    View row(int i) {
        // Pumping before each read lets a click's new selection be rebound.
        Host.pump(100);
        return ((RecyclerView) sound.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private float field by name, here the player's pitchSemi, tempo and rate.
     */
    float floatField(Object o, String name) throws Exception {
        java.lang.reflect.Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(o);
    }

    int icon() {
        return shadowOf(((ImageView) sound.findViewById(R.id.btnStartPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void effectsChangeThePlayer() throws Exception {
        // The adapter should show every effect in the asset, in order.
        List<SoundEntity> effects = LocalJsonUtils.JsonToObject(LocalJsonUtils.getJson(sound, "content_simple.json"), SoundList.class).getSoundList();
        assertEquals(effects.size(), ((RecyclerView) sound.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        for (int i = 0; i < effects.size(); i++) {
            assertEquals(effects.get(i).getName(), text(row(i), R.id.textView));
        }
        row(6).performClick();
        assertTrue(row(6).findViewById(R.id.imageView).isSelected());
        assertFalse(row(0).findViewById(R.id.imageView).isSelected());
        // The selected effect's label takes this exact colour, compared as an ARGB int.
        assertEquals(0xFFE91E63, ((TextView) row(6).findViewById(R.id.textView)).getCurrentTextColor());
        // With delta 0, the player must hold the effect's values exactly.
        assertEquals(effects.get(6).getPitchSemi(), floatField(sound.getAudioPlayer(), "pitchSemi"), 0);
        assertEquals(effects.get(6).getTempo(), floatField(sound.getAudioPlayer(), "tempo"), 0);
        assertEquals(effects.get(6).getRate(), floatField(sound.getAudioPlayer(), "rate"), 0);

        // The pause icon right after setup shows the take starts playing as soon as the editor
        // opens.
        assertEquals(R.drawable.voicechange_icon_pause, icon());
        sound.findViewById(R.id.btnStartPlay).performClick();
        assertEquals(R.drawable.voicechange_icon_play, icon());
        assertTrue(sound.getAudioPlayer().isPaused());
        sound.findViewById(R.id.btnStartPlay).performClick();
        assertEquals(R.drawable.voicechange_icon_pause, icon());

        sound.findViewById(R.id.btnStartPlay).performClick();
        SeekBar bar = sound.findViewById(R.id.seekBar);
        // 34 of a 3 s take lands just past the first second, leaving about one second to play.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 34, true);
        assertTrue(Host.pumpUntil(() -> text(sound.getWindow().getDecorView(), R.id.tvCurrentTime).equals("00:00:01")
                && text(sound.getWindow().getDecorView(), R.id.tvRemainingTime).equals("- 00:00:01"), 2000));
        // The take then plays out, and the current time returns to zero.
        assertTrue(Host.pumpUntil(() -> text(sound.getWindow().getDecorView(), R.id.tvCurrentTime).equals("00:00:00"), 4000));
        controller.pause().stop().destroy();
    }

    String save(int effect, String name) {
        row(effect).performClick();
        sound.findViewById(R.id.btnSave).performClick();
        // Rendering can take a while, so the name dialog is awaited for up to 10 s.
        assertTrue(Host.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(name);
        d.findViewById(R.id.btn_sure).performClick();
        // Confirming finishes the editor and opens the saved list with the new entry on top.
        assertTrue(sound.isFinishing());
        Intent next = shadowOf(sound).getNextStartedActivity();
        assertEquals(LocalRecListActivity.class.getName(), next.getComponent().getClassName());
        LocalRecListActivity list = Robolectric.buildActivity(LocalRecListActivity.class, next).setup().get();
        Host.pump(100);
        return text(((RecyclerView) list.findViewById(R.id.recyclerView)).getChildAt(0), R.id.fileName);
    }

    @Test
    public void saveRendersTheSelectedEffectUnderTheName() throws Exception {
        assertEquals("My voice", save(9, "My voice"));
        List<SoundEntity> saved = DaoUtils.getSoundManager().QueryAll(SoundEntity.class);
        assertEquals("My voice", saved.get(0).getName());
        File out = new File(saved.get(0).getFilePath()), in = new File(take.getStringExtra("path"));
        assertEquals(out.length() - 44, RecordTest.le32(out, 40));
        // Effect 9 shortens the data by a factor of 1.5, within 4 bytes.
        assertEquals((in.length() - 44) / 1.5, out.length() - 44, 4);
        // Reopening the editor on the same take makes a second render from the same source.
        sound = Robolectric.buildActivity(SoundActivity.class, take).setup().get();
        // An empty name falls back to the file name without .wav, whose suffix is the effect
        // number.
        assertEquals(out.getName().replace("_9.wav", "_6"), save(6, ""));
        File robot = new File(out.getParent(), out.getName().replace("_9", "_6"));
        // Effect 6 shortens the data by 1.2 × 2^(3/12), about 1.427, within 4 bytes.
        assertEquals((in.length() - 44) / (1.2 * Math.pow(2, 3 / 12.0)), robot.length() - 44, 4);
    }

    @Test
    public void anUnreadableTakeOpensAndItsSaveEnds() {
        // The path now points at a file that does not exist; the editor must still open.
        take.putExtra("path", take.getStringExtra("path") + ".gone");
        controller = Robolectric.buildActivity(SoundActivity.class, take).setup();
        controller.get().findViewById(R.id.btnSave).performClick();
        Host.pump(500);
        // Save must end without leaving a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void shareRendersOnceThenReuses() {
        Uri ghost = share(3);
        assertEquals("content", ghost.getScheme());
        // Sharing the same effect again gives the same content URI, so the earlier render is
        // reused.
        assertEquals(ghost, share(3));
        Uri faster = share(9);
        // A different effect renders a file of its own.
        assertNotEquals(ghost, faster);
        // Going back to effect 3 still gives the first URI, so earlier renders are kept alongside
        // later ones.
        assertEquals(ghost, share(3));
        // the player a share let go of is built again and plays
        SeekBar bar = sound.findViewById(R.id.seekBar);
        int at = bar.getProgress();
        sound.findViewById(R.id.btnStartPlay).performClick();
        // After the shares, play must move the seek bar within 3 s.
        assertTrue(Host.pumpUntil(() -> bar.getProgress() != at, 3000));
    }

    Uri share(int effect) {
        row(effect).performClick();
        sound.findViewById(R.id.btnShare).performClick();
        // The render must finish before the chooser starts, so the test waits up to 10 s.
        assertTrue(Host.pumpUntil(() -> shadowOf(sound).peekNextStartedActivity() != null, 10000));
        return shared();
    }

    Uri shared() {
        Intent chooser = shadowOf(sound).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }
}
