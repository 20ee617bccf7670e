/*
 * Exercises ThemePreviewActivity, the preview of a single theme whose one button downloads a
 * remote video theme and then applies it. The first test runs the whole path against a local
 * MaterialServer. The carousel's bottom panel starts the preview for a result, the test polls
 * until the button reads "Apply", presses it, and hands the preview's result back so the carousel
 * finishes. downloadedPreview creates the file a URL maps to through PathUtils.toUriPath, so the
 * theme counts as already downloaded. The other tests use it, or a URL with no file, to check the
 * notification-access dialog, the voice chooser, the failure toast and the player's listener
 * count.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import app.core.OverlayHelper;
import app.core.PathUtils;

/** The preview-download: a remote theme of the carousel is downloaded on its preview, then applied. */
@RunWith(RobolectricTestRunner.class)
public class ThemePreviewActivityTest {

    @Test
    public void aRemoteThemeIsDownloadedFromTheServerThenApplied() throws Exception {
        // The server serves the files under stubs/server/catalogue, and start returns the base
        // address the theme URL is built on.
        MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
        String url = server.start(0) + "/media/themes/Love/heart.mp4";
        // The finally block stops the server even when an assertion fails.
        try {
            ThemeGalleryActivityTest.grantApplyPermissions();
            // The storage permission is granted on top of the apply permissions, before the
            // download starts.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OverlayHelper.STORAGE_PERMISSION);
            ThemesBean theme = ThemesBean.fromJsonNew(new JSONObject().fluentPut("type", 4).fluentPut("video_url", url));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", new ArrayList<>(Arrays.asList(theme)));
            ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class,
                    new Intent().putExtra("intent_bundle", bundle)).setup().get();
            // The bottom panel starts the preview for a result; its recorded intent then builds
            // the preview activity, so it gets exactly the extras the carousel sends.
            gallery.findViewById(R.id.bottom_panel).performClick();
            ShadowActivity.IntentForResult preview = shadowOf(gallery).getNextStartedActivityForResult();

            ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class, preview.intent).setup().get();
            TextView button = activity.findViewById(R.id.button_theme_preview);
            // Polls at most 200 times with 50 ms sleeps, about 10 seconds in all; each sleep gives
            // the download time and each idle runs its main-thread callbacks. The loop stops as
            // soon as the label reads "Apply".
            for (int i = 0; i < 200 && !"Apply".contentEquals(button.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Apply", button.getText().toString());

            button.performClick();
            // Applying sets the app-wide applying path to the local path that toUriPath maps the
            // URL to for type 4.
            assertEquals(PathUtils.toUriPath(url, 4), BaseApplication.getApplyingUriPath());
            // receiveResult hands the preview's result code and intent to the carousel, which must
            // then finish.
            shadowOf(gallery).receiveResult(preview.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            assertTrue(gallery.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A downloaded theme's preview, started as the carousel starts it, button pressed. */
    private static ThemePreviewActivity downloadedPreview(int isVoice) throws Exception {
        // The URL only names the local file here: isVoice goes into the file name, so the two
        // callers get different files.
        String url = "http://127.0.0.1:9/" + isVoice + ".mp4";
        File file = new File(PathUtils.toUriPath(url, 4));
        // mkdirs creates the directory tree first; createNewFile then leaves an empty file at the
        // mapped path.
        file.getParentFile().mkdirs();
        file.createNewFile();
        ThemesBean theme = ThemesBean.fromJsonNew(new JSONObject().fluentPut("type", 4)
                .fluentPut("video_url", url).fluentPut("is_voice", isVoice));
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", theme);
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent().putExtra("bunder", bundle)).setup().get();
        activity.findViewById(R.id.button_theme_preview).performClick();
        return activity;
    }

    @Test
    public void withoutNotificationAccessApplyAsksForItInstead() throws Exception {
        ThemeGalleryActivityTest.grantApplyPermissions();
        // Clearing the setting removes the notification access grantApplyPermissions gave, so the
        // press shows a dialog and the activity stays open.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", null);
        ThemePreviewActivity activity = downloadedPreview(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVoiceThemeIsAppliedOnceTheSoundIsChosen() throws Exception {
        ThemeGalleryActivityTest.grantApplyPermissions();
        ThemePreviewActivity activity = downloadedPreview(1);
        assertFalse(activity.isFinishing());
        // With is_voice 1 the press shows voice_choose_layout, and nothing finishes until a choice
        // is made.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_choose_layout).getVisibility());
        // Choosing the video's own sound sets the app-wide use-video-voice flag, applies the
        // theme's local path and finishes.
        activity.findViewById(R.id.voice_choose_video).performClick();
        assertTrue(BaseApplication.isUseVideoVoice());
        assertEquals(PathUtils.toUriPath("http://127.0.0.1:9/1.mp4", 4), BaseApplication.getApplyingUriPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadPutsTheLabelBackAndSaysSo() throws Exception {
        ThemeGalleryActivityTest.grantApplyPermissions();
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", ThemesBean.fromJsonNew(new JSONObject().fluentPut("type", 4)
                .fluentPut("video_url", "http://127.0.0.1:9/missing.mp4")));
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent().putExtra("bunder", bundle)).setup().get();
        TextView button = activity.findViewById(R.id.button_theme_preview);
        button.performClick();
        // Right after the press the label reads "Loading..." while the download runs.
        assertEquals("Loading...", button.getText().toString());
        assertDownloadFailed(button);
    }

    /** Waits for a failed download's toast, then checks it and the label put back. */
    static void assertDownloadFailed(TextView button) throws InterruptedException {
        // Uses the same 10-second polling budget, ending as soon as any toast has appeared;
        // getTextOfLatestToast stays null until then.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("download Failed", ShadowToast.getTextOfLatestToast());
        // Once the download has failed, the label is back to "Download".
        assertEquals("Download", button.getText().toString());
    }

    @Test
    public void aReusedPlayerKeepsItsOneErrorListener() throws Exception {
        String url = "http://127.0.0.1:9/reused.mp4";
        File file = new File(PathUtils.toUriPath(url, 4));
        file.getParentFile().mkdirs();
        file.createNewFile();
        Bundle bundle = new Bundle();
        bundle.putParcelable("theme", ThemesBean.fromJsonNew(new JSONObject().fluentPut("type", 4).fluentPut("video_url", url)));
        ThemePreviewActivity activity = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent().putExtra("bunder", bundle)).setup().get();
        // Calls preparePlayback again on an activity already set up, so it works with the existing
        // player; the listener set read below must still hold one entry, not one per prepare.
        activity.preparePlayback();
        // Reflection reads the activity's private "player" field and the player's private
        // "listeners" set; if either field name changes, getDeclaredField throws
        // NoSuchFieldException.
        Field player = ThemePreviewActivity.class.getDeclaredField("player");
        Field listeners = SimpleExoPlayer.class.getDeclaredField("listeners");
        player.setAccessible(true);
        listeners.setAccessible(true);
        assertEquals(1, ((Set<?>) listeners.get(player.get(activity))).size());
    }
}
