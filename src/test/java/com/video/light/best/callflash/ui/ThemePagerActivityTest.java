/*
 * Tests the theme pager and the dialog shown after a theme is set. pagerIntent packs themes into a
 * Bundle under the keys the pager reads, and bundledTheme makes a type-1 theme backed by
 * AppPaths.video001Path, so tests can open ThemePagerActivity directly. The tests follow sharing
 * from the success dialog, then the keep-phone path from the storage request through the
 * permission screen to the applied theme, then a failing download that must clear its progress
 * popup and window dim.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.dialog.ThemeSetSucDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.core.AppPaths;
import app.core.OverlayHelper;
import app.core.PathUtils;

@RunWith(RobolectricTestRunner.class)
public class ThemePagerActivityTest {
    /** As ThemeFragment.openThemePager hands the list over. */
    static Intent pagerIntent(Class<?> screen, ThemesBean... themes) {
        // The list goes inside a bundle stored under intent_bundle, not straight into the intent,
        // and index 0 makes the first theme the page shown.
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes an ArrayList, which
        // Arrays.asList does not return.
        bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(java.util.Arrays.asList(themes)));
        bundle.putInt("main_theme_show_index", 0);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intent_bundle", bundle);
    }

    static ThemesBean bundledTheme() {
        ThemesBean theme = new ThemesBean();
        // Type 1 with the bundled default video; the keep test expects
        // PathUtils.toUriPath(video001Path, 1) as the applying path, so both values feed that
        // result.
        theme.setType(1);
        theme.setVideo_url(AppPaths.video001Path);
        theme.setItem_name("Default");
        return theme;
    }

    @Test
    public void theSetSuccessDialogSharesFromTheActivityThatShowsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity owns the dialog, which uses the dialog style from the
        // instafilter resources.
        new ThemeSetSucDialog(activity, org.dobest.instafilter.R.style.dialog).show();
        shadowOf(Looper.getMainLooper()).idle();
        // Share must start a chooser from the activity that shows the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // The final idle runs any work the click posted, before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepPhoneAppliesThePagedThemeOnceStorageAndSettingsAreGranted() {
        ThemePagerActivity activity = Robolectric.buildActivity(ThemePagerActivity.class,
                pagerIntent(ThemePagerActivity.class, bundledTheme())).setup().get();
        RecyclerView pages = activity.findViewById(R.id.theme_page);
        // A RecyclerView creates no children until it is measured and laid out; without these two
        // calls, findViewHolderForAdapterPosition(0) returns null.
        pages.measure(1080, 1920);
        pages.layout(0, 0, 1080, 1920);
        ((ThemePagerActivity.VideoViewHolder) pages.findViewHolderForAdapterPosition(0)).keepPhoneView.performClick();

        // Storage is asked first (request 100); the grant goes on to the permission screen (99).
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        // Robolectric only records permission requests and never answers them, so the grant is set
        // on the shadow and the result is passed in by hand.
        shadowOf(activity.getApplication()).grantPermissions(OverlayHelper.STORAGE_PERMISSION);
        activity.onRequestPermissionsResult(100, OverlayHelper.STORAGE_PERMISSION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult permissions = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionsOpenActivity.class.getName(), permissions.intent.getComponent().getClassName());
        assertEquals(99, permissions.requestCode);
        // An OK result with is_all_open true is what makes the pager finish with OK and apply the
        // theme.
        shadow.receiveResult(permissions.intent, Activity.RESULT_OK, new Intent().putExtra("is_all_open", true));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The applying path is built from the theme's video path and its type 1.
        assertEquals(PathUtils.toUriPath(AppPaths.video001Path, 1), BaseApplication.getApplyingUriPath());
        // Applying this theme leaves video sound off.
        assertTrue(!BaseApplication.isUseVideoVoice());
    }

    @Test
    public void aFailedDownloadTakesTheProgressPopupAndTheDimAway() throws Exception {
        ThemesBean theme = new ThemesBean();
        theme.setType(4);
        // A theme with an HTTP video address that the download cannot fetch.
        theme.setVideo_url("http://127.0.0.1:9/missing.mp4");
        ThemePagerActivity activity = Robolectric.buildActivity(ThemePagerActivity.class,
                pagerIntent(ThemePagerActivity.class, theme)).setup().get();
        activity.applyTheme(false, theme);
        // The progress popup is showing right after applyTheme returns; the failure comes later,
        // hence the polling loop.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Polls up to 200 times at 50 ms, about 10 s, idling the main looper each round so the
        // failure toast can post.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        // Window alpha back at exactly 1 means the dim was lifted along with the popup.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
