/*
 * Adds a FloatMoneyAnimView to an activity's content view and removes it again, then reads its
 * private animator field by reflection to check that detaching stopped the float animation.
 */
package com.video.light.best.callflash.view;

import static org.junit.Assert.assertFalse;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.ViewGroup;

import com.video.light.best.callflash.view.money.FloatMoneyAnimView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatMoneyAnimViewTest {
    @Test
    public void aRemovedMoneyViewStopsFloating() {
        ViewGroup content = Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        FloatMoneyAnimView money = new FloatMoneyAnimView(content.getContext());
        content.addView(money);
        content.removeView(money);
        // The reflective read ties the test to the field name animator; a rename makes getField
        // throw.
        assertFalse(ReflectionHelpers.<ObjectAnimator>getField(money, "animator").isRunning());
    }
}
