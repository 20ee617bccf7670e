/*
 * Covers ThemeGalleryActivity, the carousel started with a Bundle under "intent_bundle" that holds
 * a "theme_beans_extra" list. Pressing back must finish it, and getCenteredThemes must choose a
 * seven-theme window around a position near the end of a list. grantApplyPermissions is public and
 * static because ThemePreviewActivityTest calls it before any apply so that the permission checks
 * pass.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.ThemesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeGalleryActivityTest {

    /** Call permissions, overlay, write settings and notification access, as the apply checks need. */
    public static void grantApplyPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted on the application's shadow, so the app's permission
        // checks see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        // Notification access is read from the secure setting "enabled_notification_listeners";
        // this entry puts the app's package name in it, and ThemePreviewActivityTest clears the
        // setting to take the access away again.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
    }

    @Test
    public void backLeavesTheCarousel() {
        ThemesBean theme = new ThemesBean();
        // One type-1 theme is enough for the carousel to start and show its back button.
        theme.setType(1);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(Arrays.asList(theme)));
        ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class,
                new Intent().putExtra("intent_bundle", bundle)).setup().get();
        // The back view's id comes from the libstickercamera library's R, not the app's.
        gallery.findViewById(video.best.libstickercamera.R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void theCarouselWindowNearTheEndHoldsAllSevenThemes() {
        List<ThemesBean> themes = new ArrayList<>();
        // Eight themes with distinct names, theme0 to theme7, so list equality shows exactly which
        // ones the window took.
        for (int i = 0; i < 8; i++) {
            ThemesBean theme = new ThemesBean();
            theme.setItem_name("theme" + i);
            themes.add(theme);
        }
        // Theme 5 is three places before the end: the window is themes 1..7.
        assertEquals(themes.subList(1, 8), ThemeGalleryActivity.getCenteredThemes(themes, 5, 7));
    }
}
