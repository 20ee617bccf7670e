/*
 * Robolectric tests of the permission checklist. The finish button stays invisible until every
 * item that is shown is satisfied, and pressing it finishes with "is_all_open" true. The first
 * test grants the apply permissions and makes the app the default dialer, leaving only the
 * white-list item, which it completes through the settings guide and a confirmation dialog. The
 * second test forces the SDK level to 22, where the default-dialer item is hidden, and pre-marks
 * the white list.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.dialog.WhiteListDialog;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.core.OverlayHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionsOpenActivityTest {
    @Test
    public void theWhiteListItemCompletesTheChecklist() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeGalleryActivityTest.grantApplyPermissions();
        // Making the app the default dialer satisfies that item, so only the white list is left
        // open and the finish button starts hidden.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        ActivityController<PermissionsOpenActivity> controller = Robolectric.buildActivity(PermissionsOpenActivity.class).setup();
        PermissionsOpenActivity checklist = controller.get();
        assertEquals(View.INVISIBLE, checklist.findViewById(R.id.btn_over).getVisibility());

        // The white-list item opens the settings, and its guide half a second later.
        checklist.findViewById(R.id.open_per2).performClick();
        // The guide starts 500 ms after the settings, so the clock is advanced that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent guide;
        // Intents with no component, such as the settings one, are skipped until the explicit
        // guide intent is found.
        do {
            guide = shadowOf(checklist).getNextStartedActivity();
        } while (guide.getComponent() == null);
        assertEquals(WhiteListDialog.class.getName(), guide.getComponent().getClassName());
        WhiteListDialog guideScreen = Robolectric.buildActivity(WhiteListDialog.class, guide).setup().get();
        guideScreen.findViewById(R.id.dialog_close).performClick();
        assertTrue(guideScreen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the checklist the user confirms the white list, and the finish button appears.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second resume re-evaluates the items after the confirmation, which reveals the finish
        // button.
        controller.pause().resume();
        assertEquals(View.VISIBLE, checklist.findViewById(R.id.btn_over).getVisibility());
        checklist.findViewById(R.id.btn_over).performClick();
        assertTrue(checklist.isFinishing());
        assertTrue(shadowOf(checklist).getResultIntent().getBooleanExtra("is_all_open", false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Below M the default-dialer item is hidden, so the finish button needs the other four only. */
    @Test
    public void belowMTheShownItemsCompleteTheChecklist() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is overwritten by reflection to 22; the finally block restores the real value so
        // later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            ThemeGalleryActivityTest.grantApplyPermissions();
            // Marking the app white-listed directly satisfies that item without the guide or
            // dialog.
            OverlayHelper.setWhiteListed(RuntimeEnvironment.getApplication());
            PermissionsOpenActivity checklist = Robolectric.setupActivity(PermissionsOpenActivity.class);
            assertEquals(View.GONE, checklist.findViewById(R.id.item_per6).getVisibility());
            assertEquals(View.VISIBLE, checklist.findViewById(R.id.btn_over).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
