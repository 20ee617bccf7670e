/*
 * Checks that a finished recording is turned into a DIY theme: the record button is tapped twice,
 * apply is tapped, and the started intent must open DiyThemePreviewActivity with an mp4 theme of
 * type 3 while the recorder finishes.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.color.call.flash.led.ringtone.wallpaper.R;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {
    @Test
    public void aFinishedRecordingIsAppliedAsADiyTheme() {
        // BaseApplication initializes LitePal only in the main process, which Robolectric's pid is not.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // setupActivity creates, starts and resumes the recorder.
        VideoRecordActivity activity = Robolectric.setupActivity(VideoRecordActivity.class);
        // Two taps on the record button give the finished recording that apply needs.
        activity.findViewById(R.id.camera_record).performClick();
        activity.findViewById(R.id.camera_record).performClick();

        activity.findViewById(R.id.apply).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiyThemePreviewActivity.class.getName(), next.getComponent().getClassName());
        // The theme travels as a Parcelable extra under theme.
        ThemesBean theme = next.getParcelableExtra("theme");
        assertTrue(theme.getVideo_url().endsWith(".mp4"));
        // Type 3 marks the DIY theme made from the recording.
        assertEquals(3, theme.getType());
        assertTrue(activity.isFinishing());
    }
}
