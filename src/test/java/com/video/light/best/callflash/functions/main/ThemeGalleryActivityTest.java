package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.AppPaths;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ThemeGalleryActivityTest {

    /** Call permissions, overlay, write settings and notification access, as the apply checks need. */
    public static void grantApplyPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
    }

    @Test
    public void applyInTheCarouselReturnsTheAppliedThemeToItsCaller() {
        grantApplyPermissions();
        ThemesBean theme = new ThemesBean();
        theme.setType(1);
        theme.setVideo_url(AppPaths.video002Path);
        // As Main2Activity.openThemeGallery starts it.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(Arrays.asList(theme)));
        bundle.putInt("main_theme_show_index", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeGalleryActivity.class)
                .putExtra("intent_bundle", bundle).putExtra("form", "result_page");
        ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class, intent).setup().get();

        assertEquals("Apply", ((TextView) gallery.findViewById(R.id.theme_gallery_text)).getText().toString());
        gallery.findViewById(R.id.bottom_panel).performClick();

        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ThemesBean returned = shadowOf(gallery).getResultIntent().getParcelableExtra("theme_result_string");
        assertEquals(AppPaths.video002Path, returned.getVideo_url());
        assertEquals(AppPaths.video002Path, BaseApplication.getApplyingUriPath());
    }

    @Test
    public void backLeavesTheCarousel() {
        ThemesBean theme = new ThemesBean();
        theme.setType(1);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(Arrays.asList(theme)));
        ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class,
                new Intent().putExtra("intent_bundle", bundle)).setup().get();
        gallery.findViewById(video.best.libstickercamera.R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }
}
