/*
 * Tests ConfigPreferences, static helpers that read and write the app's settings by key through a
 * Context. The first test shows that it shares storage with ThemeGalleryModel's enabled switch
 * under the key "enable". The second puts one value of each type, reads each back through
 * getAsString with a type name, and checks the null-context and clear paths.
 */
package com.video.light.best.callflash.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.video.light.best.callflash.functions.main.ThemeGalleryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigPreferencesTest {
    /**
     * Robolectric gives each test a fresh application, so preferences from one test are not seen
     * by the next.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void itReadsAndWritesTheAppsOwnSettings() {
        ThemeGalleryModel flashSwitch = new ThemeGalleryModel();
        flashSwitch.setEnabled(true);
        // setEnabled(true) on the switch reads back under "enable" as the string "true" when asked
        // for as "boolean"; writing false through ConfigPreferences then turns the switch off.
        assertEquals("true", ConfigPreferences.getAsString(app, "enable", "boolean"));
        ConfigPreferences.put(app, "enable", false);
        assertFalse(flashSwitch.isEnabled());
        ConfigPreferences.remove(app, "enable");
        assertFalse(ConfigPreferences.contains(app, "enable"));
        // After removal, a read gives the four-letter string "null", not a Java null.
        assertEquals("null", ConfigPreferences.getAsString(app, "enable", "boolean"));
    }

    @Test
    public void eachTypeReadsBackUnderItsNameAndAnythingElseIsNull() {
        ConfigPreferences.put(app, "b", true);
        ConfigPreferences.put(app, "s", "text");
        ConfigPreferences.put(app, "i", 3);
        ConfigPreferences.put(app, "l", 4L);
        ConfigPreferences.put(app, "f", 1.5f);
        ConfigPreferences.put(app, "d", 2.5d);
        ConfigPreferences.put(app, "set", Arrays.asList("a"));
        ConfigPreferences.put(app, "none", null);
        // Eight puts under eight different keys leave five entries, so three of these values are
        // not stored.
        assertEquals(5, ConfigPreferences.getAll(app).size());
        // Type names match without regard to case: "Boolean" and "STRING" work like their
        // lower-case forms.
        assertEquals("true", ConfigPreferences.getAsString(app, "b", "Boolean"));
        assertEquals("text", ConfigPreferences.getAsString(app, "s", "STRING"));
        // Asking for "string_set" on a key holding a plain string still returns that string.
        assertEquals("text", ConfigPreferences.getAsString(app, "s", "string_set"));
        assertEquals("3", ConfigPreferences.getAsString(app, "i", "int"));
        assertEquals("4", ConfigPreferences.getAsString(app, "l", "long"));
        assertEquals("1.5", ConfigPreferences.getAsString(app, "f", "float"));
        // Asking for a type the key was not stored as gives "null": the int 3 read as "double".
        assertEquals("null", ConfigPreferences.getAsString(app, "i", "double"));

        // Without a context nothing is found and nothing is removed.
        assertFalse(ConfigPreferences.contains(null, "b"));
        ConfigPreferences.remove(null, "b");
        // The remove with a null context left "b" in place.
        assertTrue(ConfigPreferences.contains(app, "b"));
        // clear empties everything getAll returns.
        ConfigPreferences.clear(app);
        assertTrue(ConfigPreferences.getAll(app).isEmpty());
    }
}
