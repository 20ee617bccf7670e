/*
 * Robolectric tests of the video preview screen, each built from an intent with a "videopath"
 * extra. The tests click its save, back or share views, draining the main looper after each click,
 * then check the next started activity, the finishing flag, the broadcasts and the toasts. The
 * first test takes its intent from the camera screen's record button, so it also covers the
 * hand-off from camera to preview. A path with no file behind it drives the cases where saving
 * fails.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import video.best.libstickercamera.R;

@RunWith(RobolectricTestRunner.class)
public class TemplateVideoPreviewActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before any
     * click.
     */
    private static TemplateVideoPreviewActivity preview(Intent intent) {
        return Robolectric.buildActivity(TemplateVideoPreviewActivity.class, intent).setup().get();
    }

    /**
     * Idling the main looper runs any tasks the click queued on the main thread before the
     * caller's asserts look at the result.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both back and a successful save must end here: the next started activity is the camera
     * screen and the preview is finishing.
     */
    private static void assertLeftForTheCamera(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateStickerCameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecordedClipIsPreviewedAndSavedBackToTheCamera() throws Exception {
        // Two record clicks with no looper drain between them are expected to have started the
        // preview, whose intent carries the path the clip belongs at.
        TemplateStickerCameraActivity camera = Robolectric.setupActivity(TemplateStickerCameraActivity.class);
        camera.findViewById(R.id.camera_record).performClick();
        camera.findViewById(R.id.camera_record).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(TemplateVideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        File clip = new File(intent.getStringExtra("videopath"));
        // The recorder is the device's part; here the clip it writes is made by hand.
        assertTrue(clip.createNewFile());

        TemplateVideoPreviewActivity preview = preview(intent);
        click(preview, R.id.img_save);
        // The first broadcast the application sent must be a media scan of exactly the clip's file
        // URI, followed by the done toast and the return to the camera.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(clip), scan.getData());
        assertEquals(preview.getString(R.string.preview_save_done), ShadowToast.getTextOfLatestToast());
        assertLeftForTheCamera(preview);
    }

    @Test
    public void backLeavesForTheCameraWhetherOrNotTheSaveFoundItsFile() {
        // The path names no file, so a save cannot find its clip.
        Intent missing = new Intent().putExtra("videopath", "/no/such/clip.mp4");
        TemplateVideoPreviewActivity unsaved = preview(missing);
        click(unsaved, R.id.ly_back);
        assertLeftForTheCamera(unsaved);

        // A save without the file stays on the preview; back then leaves straight away.
        TemplateVideoPreviewActivity saved = preview(missing);
        click(saved, R.id.img_save);
        assertNull(shadowOf(saved).getNextStartedActivity());
        assertFalse(saved.isFinishing());
        click(saved, R.id.ly_back);
        assertLeftForTheCamera(saved);
    }

    @Test
    public void shareOpensTheNamedScreenWhoseCloseResultEndsThePreview() {
        // The ShareVideoActivity extra names the class to start; any Activity class serves here,
        // because only the intent is checked.
        TemplateVideoPreviewActivity preview = preview(new Intent().putExtra("videopath", "/no/such/clip.mp4")
                .putExtra("ShareVideoActivity", Activity.class.getName()));
        click(preview, R.id.ly_share);
        ShadowActivity.IntentForResult share = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(0x110, share.requestCode);
        assertEquals(Activity.class.getName(), share.intent.getComponent().getClassName());
        // The share screen gets the raw path under the "uri" extra, not a file URI.
        assertEquals("/no/such/clip.mp4", share.intent.getStringExtra("uri"));

        // A cancelled result leaves the preview open; only result code 0x111 for this request
        // makes it finish.
        shadowOf(preview).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertFalse(preview.isFinishing());
        shadowOf(preview).receiveResult(share.intent, 0x111, null);
        assertTrue(preview.isFinishing());
    }
}
