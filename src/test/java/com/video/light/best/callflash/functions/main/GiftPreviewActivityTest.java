/*
 * Walks a gift from the download screen into the preview screen, where one click downloads the
 * video from the material server and a second click applies it. A failed download must put the
 * button's label back, and a denied permission request must not be repeated when the screen
 * resumes. Waits mix real sleeps with main-looper idles so background work can finish and post its
 * results.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.server.MaterialServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import app.core.PathUtils;

@RunWith(RobolectricTestRunner.class)
public class GiftPreviewActivityTest {
    @Test
    public void aGiftIsDownloadedFromTheServerThenApplied() throws Exception {
        MaterialServer server = new MaterialServer(new File("stubs/server/catalogue"));
        String base = server.start(0);
        // The try/finally stops the server even when an assertion fails.
        try {
            // Grants the permissions applying needs, through the theme gallery test's helper.
            ThemeGalleryActivityTest.grantApplyPermissions();
            // Builds the gift from JSON with an id, a name and a video URL on the running server.
            GiftBean gift = GiftBean.fromJson(new JSONObject().fluentPut("id", 2).fluentPut("name", "star")
                    .fluentPut("video_url", base + "/media/gifts/Gifts/star.mp4"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDownLoadActivity.class).putExtra("gift", gift);
            GiftDownLoadActivity download = Robolectric.buildActivity(GiftDownLoadActivity.class, intent).setup().get();
            download.findViewById(R.id.tv_gift_download).performClick();
            // The download button opens the preview, and its recorded intent is then built as an
            // activity.
            Intent previewIntent = shadowOf(download).getNextStartedActivity();
            assertEquals(GiftPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

            GiftPreviewActivity preview = Robolectric.buildActivity(GiftPreviewActivity.class, previewIntent).setup().get();
            TextView button = preview.findViewById(R.id.button_theme_preview);
            assertEquals("Download", button.getText().toString());
            button.performClick();
            // Up to 200 rounds of 50 ms sleep and looper idle, about ten seconds, waiting for the
            // label to turn to Apply.
            for (int i = 0; i < 200 && !"Apply".contentEquals(button.getText()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // PathUtils.toUriPath with 5 gives the local path the download wrote to, and applying
            // must use the same path.
            assertTrue(new File(PathUtils.toUriPath(gift.getVideoUrl(), 5)).isFile());
            assertEquals("Apply", button.getText().toString());
            // The player view asks for playback again; the reused player keeps its one listener.
            preview.preparePlayback();
            assertEquals(1, ReflectionHelpers.<Collection<?>>getField(
                    ReflectionHelpers.getField(preview, "player"), "listeners").size());

            button.performClick();
            // Applying records the downloaded file's path as the one being applied and then opens
            // GiftApplyBackActivity.
            assertEquals(PathUtils.toUriPath(gift.getVideoUrl(), 5), BaseApplication.getApplyingUriPath());
            assertEquals(GiftApplyBackActivity.class.getName(),
                    shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedGiftDownloadPutsTheLabelBackAndSaysSo() throws Exception {
        ThemeGalleryActivityTest.grantApplyPermissions();
        // No name this time, and the video URL names a file the download can't fetch.
        GiftBean gift = GiftBean.fromJson(new JSONObject().fluentPut("id", 3).fluentPut("video_url", "http://127.0.0.1:9/missing.mp4"));
        GiftPreviewActivity preview = Robolectric.buildActivity(GiftPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftPreviewActivity.class).putExtra("gift", gift)).setup().get();
        TextView button = preview.findViewById(R.id.button_theme_preview);
        button.performClick();
        // Reuses the theme preview test's check for a failed download.
        ThemePreviewActivityTest.assertDownloadFailed(button);
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgainWhenItsPromptCloses() {
        GiftBean gift = GiftBean.fromJson(new JSONObject().fluentPut("id", 2).fluentPut("name", "star"));
        ActivityController<GiftDownLoadActivity> download = Robolectric.buildActivity(GiftDownLoadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftDownLoadActivity.class).putExtra("gift", gift)).setup();
        // The screen asks for permissions as soon as it is set up, and that request is captured.
        ShadowActivity.PermissionsRequest asked = shadowOf(download.get()).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is answered as denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        download.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // A pause and resume would bring a new request if the screen asked again, so the last
        // request must still be the same object.
        download.pause().resume();
        assertSame(asked, shadowOf(download.get()).getLastRequestedPermission());
    }
}
