/*
 * Drives the rate prompt through MainActivity. The test seeds the "librate" preferences with an
 * install time six days back and records one launch and one action through RateHelper. It then
 * starts the activity, whose launch brings the count to two. After the main looper runs, the test
 * looks up the RateDialogFragment by its class-name tag and clicks its rate button. The prompt
 * must then no longer be wanted, and the fragment must be gone.
 */
package com.video.light.best.callflash.functions.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.magicvideo.librate.R;
import com.magicvideo.librate.RateDialogFragment;
import com.magicvideo.librate.RateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRateTest {
    @Test
    public void afterFiveDaysTheRatePromptShowsAndItsRateButtonTurnsItOff() {
        Context context = RuntimeEnvironment.getApplication();
        // Installed six days ago, one launch and one applied theme so far.
        context.getSharedPreferences("librate", Context.MODE_PRIVATE).edit()
                .putLong("install_time", System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000).commit();
        RateHelper.update(context);
        RateHelper.recordAction(context);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Idling the main looper runs work posted during start and resume before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RateHelper.getLaunchCount(context));
        String tag = RateDialogFragment.class.getName();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);

        // getView() is only non-null once the dialog has been shown, so this line also depends on
        // the prompt having appeared.
        dialog.getView().findViewById(R.id.rate_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the rate button, shouldAskRate stays false and the fragment is removed from the
        // manager.
        assertFalse(RateHelper.shouldAskRate(context));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }
}
