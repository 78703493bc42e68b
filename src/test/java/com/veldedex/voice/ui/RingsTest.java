/*
 * Tests the online ring tab against a stub server. The tab is a pager of pages, each a list fed by
 * a RingAdapter whose data mixes server rings with ad rows. setUp installs the device, starts the
 * server, opens the ring tab and waits for page 0; page and rows then give a page's view and
 * adapter. The tests compare rows with the server's JSON and drive load-more and pull-to-refresh,
 * including a refresh while the server is down. They also check the loading and play state of a
 * tapped row, and rebuild the tab's fragment.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedex.voice.R;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.player.PlayState;
import com.veldedex.voice.ui.adapter.FragStateVPAdapter;
import com.veldedex.voice.ui.adapter.RingAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingsTest {
    private MainActivity main;

    @Before
    public void setUp() {
        Host.installDevice();
        Host.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_ring).performClick();
        page(main, 0);
    }

    /** Taps page i of the ring tab and gives its view once it shows rows. */
    static View page(MainActivity main, int i) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // The fragment comes from the pager's own adapter, so it is the one shown at that index.
        Fragment f = ((FragStateVPAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(i);
        // Waits up to 10 s for the server's reply to fill the list; a page with no rows fails
        // here.
        assertTrue(Host.pumpUntil(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0, 10000));
        return f.getView();
    }

    static RingAdapter rows(View page) {
        return (RingAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Splits rows into ad positions and real ids, keeping their order. The ad positions must match
     * ads exactly, the real row count must equal count, and each id must match the JSON array in
     * order.
     */
    static void assertPage(List<MusicEntity> rows, JsonArray ids, int count, Integer... ads) {
        List<Integer> adAt = new ArrayList<>();
        List<Long> real = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isAdFlag()) {
                adAt.add(i);
            } else {
                real.add(rows.get(i).getId());
            }
        }
        assertEquals(java.util.Arrays.asList(ads), adAt);
        assertEquals(count, real.size());
        for (int i = 0; i < count; i++) {
            assertEquals(ids.get(i).getAsLong(), (long) real.get(i));
        }
    }

    @Test
    public void newAndHotPageWithAdsLoadMoreAndRefresh() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data/rings.json")).getAsJsonObject();
        // 50 real rows plus an ad at every seventh position, 6 to 55, make 58 rows.
        assertPage(rows(page(main, 1)).getData(), data.getAsJsonArray("hot"), 50, 6, 13, 20, 27, 34, 41, 48, 55);
        View v = page(main, 0);
        RingAdapter adapter = rows(v);
        assertPage(adapter.getData(), data.getAsJsonArray("new"), 50, 6, 13, 20, 27, 34, 41, 48, 55);
        // load more: the next page starts after the 50 real rows, ads again every 7th of the page
        ((RecyclerView) v.findViewById(R.id.recyclerView)).scrollToPosition(57);
        assertTrue(Host.pumpUntil(() -> adapter.getData().size() > 58, 10000));
        // The second page's 14 rings fill positions 58 to 73 with ads at 64 and 71. That is six
        // rings, an ad, six rings, an ad and two rings, 74 rows in all.
        assertPage(adapter.getData(), data.getAsJsonArray("new"), 64, 6, 13, 20, 27, 34, 41, 48, 55, 64, 71);
        ((RecyclerView) v.findViewById(R.id.recyclerView)).scrollToPosition(0);
        Host.pump(300);
        SwipeRefreshLayout refresh = v.findViewById(R.id.refreshLayout);
        Host.pull(refresh);
        // A refresh replaces the rows with the first page again, back to 58.
        assertTrue(Host.pumpUntil(() -> adapter.getData().size() == 58, 10000));
        Host.pump(200);
        assertFalse(refresh.isRefreshing());
        Host.serverDown();
        Host.pull(refresh);
        // With the server down, the spinner must start and then stop by itself, leaving the old 58
        // rows in place.
        assertTrue(refresh.isRefreshing());
        assertTrue(Host.pumpUntil(() -> !refresh.isRefreshing(), 10000));
        assertEquals(58, adapter.getData().size());
    }

    @Test
    public void tapShowsLoadingThenPlays() {
        View v = page(main, 0);
        RingAdapter adapter = rows(v);
        RecyclerView list = v.findViewById(R.id.recyclerView);
        MusicEntity ring = adapter.getData().get(1);
        // a remote ring takes a second to buffer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getDurl()), new ShadowMediaPlayer.MediaInfo(Host.DEFAULT_MEDIA_MS, 1000));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // While the player prepares, the row shows its loading view.
        assertTrue(Host.pumpUntil(() -> list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.loading).getVisibility() == View.VISIBLE, 2000));
        assertTrue(Host.pumpUntil(() -> ((ProgressBar) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.playProgress)).getProgress() > 10, 4000));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.loading).getVisibility());
        // The play state is held on the entity, so it is read from the data rather than the row's
        // views.
        assertEquals(PlayState.STATE_PLAYING, ring.getPlayState());
        row.findViewById(R.id.btnPausePlay).performClick();
        Host.pump(300);
        assertEquals(PlayState.STATE_UN_PLAYING, ring.getPlayState());
    }

    @Test
    public void aQuickSecondTapLeavesTheFirstRowIdle() {
        View v = page(main, 0);
        RecyclerView list = v.findViewById(R.id.recyclerView);
        // The second tap comes before the first ring has loaded, so the first row must end up idle
        // with its loading view hidden.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.pump(1000);
        assertEquals(PlayState.STATE_UN_PLAYING, rows(v).getData().get(1).getPlayState());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aRebuiltRingTabKeepsItsThreePagesAndHasAPlayer() {
        FragmentManager fm = main.getSupportFragmentManager();
        RingFragment ring = (RingFragment) fm.findFragmentByTag("ringf");
        // Detaching and then attaching with commitNow rebuilds the fragment's view at once.
        fm.beginTransaction().detach(ring).commitNow();
        fm.beginTransaction().attach(ring).commitNow();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The rebuilt tab still needs a media manager and three pages, and page 0 must still load
        // rows.
        assertNotNull(ring.getMediaManager());
        page(main, 0);
    }
}
