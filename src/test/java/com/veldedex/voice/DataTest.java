/*
 * Checks the app's data layer without the UI. The greenDAO managers from DaoUtils are used for
 * records, sounds and rings. RingUtils parses and pages the ring host's JSON from the stub server
 * and reports through an OnRingListener. The time and size formatters are checked as well. Heard
 * stores whatever each callback delivers, and the tests poll its fields until the request has
 * answered. The server is started per test and stopped to reach the failure path.
 */
package com.veldedex.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.veldedex.voice.bean.CategoryEntity;
import com.veldedex.voice.bean.MusicEntity;
import com.veldedex.voice.bean.RecordEntity;
import com.veldedex.voice.bean.SoundEntity;
import com.veldedex.voice.greendao.DaoUtils;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.utils.FileUtils;
import com.veldedex.voice.utils.OnRingListener;
import com.veldedex.voice.utils.RingUtils;
import com.veldedex.voice.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * The Robolectric application, passed to RingUtils for its requests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What a ring screen hears. */
    static class Heard implements OnRingListener {
        /**
         * Each field stays null or false until the matching callback runs, so a test can wait on
         * the one it expects.
         */
        boolean failed;
        List<CategoryEntity> categories;
        List<MusicEntity> hot, news, list;

        public void onFail() { failed = true; }
        public void onCategorySuccess(List<CategoryEntity> l) { categories = l; }
        public void onNewSuccess(List<MusicEntity> l) { news = l; }
        public void onHotSuccess(List<MusicEntity> l) { hot = l; }
        public void onListSuccess(List<MusicEntity> l) { list = l; }
    }

    @Test
    public void storeKeepsInsertionOrderReplacesAndDeletes() {
        // Ids 900 then 100 come back in that order, so QueryAll keeps insertion order and not id
        // order.
        for (long id : new long[]{900, 100}) {
            RecordEntity r = new RecordEntity();
            r.setId(id);
            r.setFilePath("/r/" + id + ".wav");
            DaoUtils.getRecordManager().insertObject(r);
        }
        List<RecordEntity> records = DaoUtils.getRecordManager().QueryAll(RecordEntity.class);
        assertEquals(2, records.size());
        assertEquals("/r/900.wav", records.get(0).getFilePath());
        assertEquals(100, records.get(1).getId());

        SoundEntity[] sounds = new SoundEntity[3];
        for (int i = 0; i < 3; i++) {
            sounds[i] = new SoundEntity();
            // Ids 50, 30 and 10. Deleting sounds[1] (id 30) leaves s0 and s2 in insertion order,
            // and the float pitch 2.5 survives the round trip.
            sounds[i].setId(50 - i * 20);
            sounds[i].setName("s" + i);
            sounds[i].setPitchSemi(i + 0.5f);
            DaoUtils.getSoundManager().insertObject(sounds[i]);
        }
        DaoUtils.getSoundManager().deleteObject(sounds[1]);
        List<SoundEntity> saved = DaoUtils.getSoundManager().QueryAll(SoundEntity.class);
        assertEquals(2, saved.size());
        assertEquals("s0", saved.get(0).getName());
        assertEquals("s2", saved.get(1).getName());
        assertEquals(2.5f, saved.get(1).getPitchSemi(), 0);

        // a ring stored again (downloaded again) keeps one row, now the newest
        for (long id : new long[]{7, 3, 7}) {
            MusicEntity m = new MusicEntity();
            m.setId(id);
            m.setFilePath("/rings/" + id);
            DaoUtils.getRingsManager().insertObject(m);
        }
        List<MusicEntity> rings = DaoUtils.getRingsManager().QueryAll(MusicEntity.class);
        assertEquals(2, rings.size());
        // Ids 7, 3, 7 give two rows, 3 then 7: storing id 7 again replaces its row and moves it to
        // the end.
        assertEquals(3, rings.get(0).getId());
        assertEquals("/rings/7", rings.get(1).getFilePath());
    }

    @Test
    public void ringHostParsesAndPages() {
        Host.server();
        Heard home = new Heard();
        RingUtils.getRingData(context, home);
        assertTrue(Host.pumpUntil(() -> home.news != null, 10000));
        // The home call fills the categories, hot and news lists: 6 categories and 50 rings in
        // each list.
        assertEquals(6, home.categories.size());
        CategoryEntity c = home.categories.get(0);
        assertEquals("搞笑", c.getName());
        assertEquals("http://service.ringtone.dandanjiang.tv/covers/c1.png", c.getCoverid());
        assertEquals("http://service.ringtone.dandanjiang.tv/category/1", c.getCateurl());
        assertEquals(50, home.hot.size());
        assertEquals(50, home.news.size());
        MusicEntity ring = home.news.get(0);
        assertEquals(1064, ring.getId());
        assertEquals("城市琴弦", ring.getName());
        assertEquals("http://service.ringtone.dandanjiang.tv/audio/tone4.wav", ring.getDurl());
        assertEquals(19244, ring.getSize());
        // A ring's duration is given as text, here "00:01".
        assertEquals("00:01", ring.getDuring());

        Heard page = new Heard();
        // skip 45 and limit 10 give 10 hot rings starting at home index 45. So page entry 0 is
        // home entry 45, and page entry 4 is home entry 49, the last one on the home list.
        Map<String, String> params = new HashMap<>();
        params.put("skip", "45");
        params.put("limit", "10");
        // An empty URL with type 1 asks for a hot-ring page, which arrives through onHotSuccess.
        RingUtils.getRingList("", 1, context, page, params);
        assertTrue(Host.pumpUntil(() -> page.hot != null, 10000));
        assertEquals(10, page.hot.size());
        assertEquals(home.hot.get(45).getId(), page.hot.get(0).getId());
        assertEquals(home.hot.get(49).getName(), page.hot.get(4).getName());
    }

    @Test
    public void httpErrorsReachOnFail() {
        Host.server();
        Heard missing = new Heard();
        // An unknown category (99) with type 2 ends in onFail, and onListSuccess never runs.
        RingUtils.getRingList("http://service.ringtone.dandanjiang.tv/category/99", 2, context, missing, new HashMap<>());
        assertTrue(Host.pumpUntil(() -> missing.failed, 10000));
        assertEquals(null, missing.list);
        // With the server down, the home call also fails and delivers no categories.
        Host.serverDown();
        Heard down = new Heard();
        RingUtils.getRingData(context, down);
        assertTrue(Host.pumpUntil(() -> down.failed, 10000));
        assertEquals(null, down.categories);
    }

    @Test
    public void timeAndSizeTexts() {
        // 75 s is 0 h 1 min 15 s, and 3725 s is 3600 + 120 + 5, giving 01:02:05.
        assertEquals("00:01:15", TimeUtils.getTimeStrBySecond(75));
        assertEquals("01:02:05", TimeUtils.getTimeStrBySecond(3725));
        // Below 1024 the size stays in bytes. 1536/1024 = 1.5 KB, 1258291/1048576 ≈ 1.2 MB and 2L
        // << 30 is 2 × 2^30, giving 2.0 GB.
        assertEquals("512B", FileUtils.transfSize(512));
        assertEquals("1.5KB", FileUtils.transfSize(1536));
        assertEquals("1.2MB", FileUtils.transfSize(1258291));
        assertEquals("2.0GB", FileUtils.transfSize(2L << 30));
    }
}
