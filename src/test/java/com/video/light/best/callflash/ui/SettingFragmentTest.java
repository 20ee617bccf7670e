/*
 * Checks the settings tab of the home screen: saving the flash switch, the default-dialer prompt
 * and the rate dialog. settings() builds Main2Activity with camera and microphone already granted,
 * drains whatever the start launched, and returns the view of the SettingFragment among the
 * activity's fragments. It keeps the controller in main, so the test can drive the activity's
 * lifecycle and read the intents each tap starts.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telecom.TelecomManager;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.magicvideo.librate.RateDialog;
import com.video.light.best.callflash.MainProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.PreferenceStore;

/** The settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by settings(), which must run first, since the test reads started activities and drives
     * pause and resume through it.
     */
    private ActivityController<Main2Activity> main;

    private View settings() {
        MainProcess.fresh();
        // Granted before the activity is built, so its start runs with these permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = Robolectric.buildActivity(Main2Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        // Before this loop, the while above empties the started-activity queue, so later checks
        // see only intents caused by taps.
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof SettingFragment) return page.getView();
        }
        // Null when no SettingFragment is attached, which makes the first findViewById in the test
        // throw.
        return null;
    }

    @Test
    public void flashSwitchIsSavedAndTheDialerAndRateEntriesOpenTheirPrompts() {
        View settings = settings();
        settings.findViewById(R.id.switch_enable_flash).performClick();
        // One click on the switch stores true under enable in PreferenceStore.
        assertTrue(PreferenceStore.getInstance(app).getBoolean("enable"));

        settings.findViewById(R.id.switch_enable_defaultcall).performClick();
        Intent dialer = shadowOf(main.get()).getNextStartedActivity();
        // The dialer entry asks the system to make this package the default dialer, with the
        // package name as the extra.
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, dialer.getAction());
        assertEquals(app.getPackageName(), dialer.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));
        main.pause().resume(); // the prompt declined, settings again: no second prompt
        // After a pause and resume, nothing new is queued.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        settings.findViewById(R.id.feed_panel).performClick();
        // ShadowDialog keeps the last dialog shown, which must be the rate library's RateDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }
}
