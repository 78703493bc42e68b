/*
 * Checks the ring tab's category grid against the stub server's data. It compares names with the
 * same rings.json file, waits for a cover bitmap, then taps a cell to open RingListActivity. It
 * follows the started activity and checks its title and the first ring page. RingsTest's helpers
 * select the page and check the rows.
 */
package com.veldedex.voice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldedex.voice.R;
import com.veldedex.voice.launch.Host;
import com.veldedex.voice.ui.adapter.CategoryAdapter;
import com.veldedex.voice.ui.adapter.RingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void gridWithCoversOpensCategoryRings() throws Exception {
        Host.installDevice();
        Host.server();
        // Expected values are read from the file the stub server serves, so the checks follow the
        // data and not fixed strings.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data/rings.json")).getAsJsonObject();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_ring).performClick();
        // Page 2 of the ring tab holds the category grid.
        RecyclerView grid = RingsTest.page(main, 2).findViewById(R.id.recyclerView);
        CategoryAdapter adapter = (CategoryAdapter) grid.getAdapter();
        assertEquals(6, adapter.getData().size());
        for (int i = 0; i < 6; i++) {
            assertEquals(data.getAsJsonArray("category").get(i).getAsJsonObject().get("name").getAsString(), adapter.getData().get(i).getName());
        }
        // Position 1 has been laid out, and its cover is loaded from the server, so the test waits
        // for a bitmap.
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Host.pumpUntil(() -> ((ImageView) cell.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals(adapter.getData().get(1).getName(), ((TextView) cell.findViewById(R.id.textView)).getText().toString());

        cell.performClick();
        // The cell's click starts an activity, which is built and run here.
        Activity list = Host.followStartedActivity(main).get();
        assertTrue(list instanceof RingListActivity);
        assertEquals(adapter.getData().get(1).getName(), ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView rings = list.findViewById(R.id.recyclerView);
        assertTrue(Host.pumpUntil(() -> rings.getAdapter().getItemCount() > 0, 10000));
        // The rings listed for this category must match the "2" entry of category_rings.
        RingsTest.assertPage(((RingAdapter) rings.getAdapter()).getData(),
                data.getAsJsonObject("category_rings").getAsJsonArray("2"), 14, 6, 13);
        // The back button finishes the list screen.
        list.findViewById(R.id.btnBack).performClick();
        assertTrue(list.isFinishing());
    }
}
