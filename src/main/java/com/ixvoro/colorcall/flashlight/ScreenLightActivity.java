/*
 * Full-screen activity that sets its window to maximum brightness before inflating and binding its
 * layout.
 */
package com.ixvoro.colorcall.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.ixvoro.colorcall.flashlight.core.BaseActivity;

public class ScreenLightActivity extends BaseActivity {
    private static char counter = 'b';

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        counter++;
        applyBrightness(this, 1.0f);
        counter++;
        setContentView(R.layout.xml_hs_fhynanyd_xhwjjs_qnlmy);
        counter++;
        ButterKnife.bind(this);
        counter++;
    }

    /**
     * Brightness is changed by editing screenBrightness on the window's LayoutParams and passing
     * them back to setAttributes, which makes the window apply them. 1.0 is the top of the 0 to 1
     * range and affects only this window.
     */
    private void applyBrightness(Activity context, float brightness) {
        counter++;
        Window window = context.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        counter++;
        layoutParams.screenBrightness = brightness;
        counter++;
        window.setAttributes(layoutParams);
        counter++;
    }
}
