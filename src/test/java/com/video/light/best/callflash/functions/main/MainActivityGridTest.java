/*
 * Checks which theme names MainActivity's grid shows when it is launched with a "json_list" extra.
 * grid() starts the activity with the given JSON, lays its RecyclerView out at a fixed size and
 * joins each child's theme_name text with commas. The tests compare that string. A list with
 * status 1 adds its "conf" entries after the two bundled themes, while status 0 or an empty "data"
 * array leaves only the bundled pair.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy grid: MainActivity handed a "json_list", through ThemeGalleryModel and its presenter. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGridTest {
    /**
     * Each entry carries only a name and type 4; String.format fills %s with the name the grid is
     * expected to show.
     */
    private static final String THEME = "{\"item_name\":\"%s\",\"type\":4}";

    private static String grid(String jsonList) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("json_list", jsonList);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_recyclerView);
        // Measuring and laying out 1080 by 20000 pixels by hand makes the list tall enough that
        // every item here is bound as a child, so the loop below reads all of them.
        grid.measure(1080, 20000);
        grid.layout(0, 0, 1080, 20000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The first name gets no leading comma, so two children give "a,b".
            names.append(i == 0 ? "" : ",").append(((TextView) grid.getChildAt(i).findViewById(R.id.theme_name)).getText());
        }
        return names.toString();
    }

    @Test
    public void theGridShowsTheBundledPairThenTheHandedThemes() {
        String json = "{\"status\":1,\"data\":[{\"conf\":[" + String.format(THEME, "aurora") + ","
                + String.format(THEME, "ember") + "]}]}";
        assertEquals("video_001,video_002,aurora,ember", grid(json));
    }

    @Test
    public void statusZeroOrBrokenJsonLeavesTheBundledPairOnly() {
        // The first call has status 0 with a valid conf, which is ignored; the second has status 1
        // but no data entry, so nothing is added.
        assertEquals("video_001,video_002", grid("{\"status\":0,\"data\":[{\"conf\":[" + String.format(THEME, "a") + "]}]}"));
        assertEquals("video_001,video_002", grid("{\"status\":1,\"data\":[]}"));
    }
}
