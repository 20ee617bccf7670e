/*
 * Checks the rate-prompt helper's stored counters and switch, and that the rate dialog's rate
 * button opens the store page for this package, turns the prompt off and closes the dialog.
 */
package com.magicvideo.librate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateHelperTest {
    @Test
    public void launchesAreCountedAndThePromptWaitsForAnActionUntilTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        RateHelper.init(context);
        // update counts this launch and returns the new total: 1, then 2.
        assertEquals(1, RateHelper.update(context));
        assertEquals(2, RateHelper.update(context));
        assertEquals(2, RateHelper.getLaunchCount(context));
        // Zero days have passed since init ran.
        assertEquals(0, RateHelper.getInstallDays(context));

        // Launches alone don't trigger the prompt; one recorded action makes it due, and turning
        // rating off silences it again.
        assertFalse(RateHelper.shouldAskRate(context));
        RateHelper.recordAction(context);
        assertTrue(RateHelper.shouldAskRate(context));
        RateHelper.setRateEnabled(context, false);
        assertFalse(RateHelper.shouldAskRate(context));
    }

    @Test
    public void rateDialogOpensTheStorePageAndStopsThePrompt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RateHelper.recordAction(activity);
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.rate_rate).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link ends with id= and this app's package name.
        assertTrue(intent.getDataString().endsWith("id=" + activity.getPackageName()));
        assertFalse(RateHelper.shouldAskRate(activity));
        assertFalse(dialog.isShowing());
    }
}
