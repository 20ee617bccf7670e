/*
 * Full-brightness activity that flashes two views, a top half and a bottom half, in turn in an
 * endless one-second cycle. onCreate raises window brightness, inflates and binds the layout, then
 * starts a repeating linear ValueAnimator over the integers 0 to 9. Its update listener turns each
 * value into which half is shown and at what alpha. The animator is the only state shared with
 * onDestroy, which cancels it.
 */
package com.ixvoro.colorcall.flashlight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.colorcall.flashlight.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ScreenUrgentActivity extends BaseActivity {
    private static int counter = 636;
    private static String marker = "m_aof";
    /**
     * Created and started in onCreate; cancelled and cleared in onDestroy.
     */
    ValueAnimator animator;
    @BindView(R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_ytu) View flashlight_police_half_top;
    @BindView(R.id.id_hs_kqfxmqnlmy_utqnhj_mfqk_gtyytr) View flashlight_police_half_bottom;

    List<Animator> animators = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyBrightness(this, 1.0f);
        setContentView(R.layout.xml_hs_fhynanyd_xhwjjs_zwljsy);
        ButterKnife.bind(this);

        // Ten keyframes give nine equal intervals. With IntEvaluator truncation, each value from 0
        // to 8 holds for about 1000 / 9 ≈ 111 ms, and 9 appears only at the very end of a cycle.
        animator = ValueAnimator.ofInt(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);

        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                Log.e("zlh", "value" + animation.getAnimatedValue());
                // ofInt animates Integer values, so the unboxing cast holds.
                int value = (int) animation.getAnimatedValue();
                // In each cycle the top half is shown bright, dim, bright, dim for values 0 to 3,
                // then the bottom half does the same for 5 to 8. Values 4 and 9 have no case and
                // keep the previous frame's state, so the dim top stays through 4 before the
                // bottom takes over.
                switch (value) {
                    case 0:
                    case 2:
                        flashlight_police_half_bottom.setVisibility(View.GONE);
                        flashlight_police_half_top    .setVisibility(View.VISIBLE);
                        flashlight_police_half_top    .setAlpha(1f );
                        break;

                    case 5:
                    case 7:
                        flashlight_police_half_top.setVisibility(View.GONE);
                        flashlight_police_half_bottom.setVisibility(View.VISIBLE);
                        flashlight_police_half_bottom.setAlpha(1f);
                        break;

                    case 1:
                    case 3:
                        flashlight_police_half_bottom.setVisibility(View.GONE);
                        flashlight_police_half_top.setVisibility(View.VISIBLE);
                        flashlight_police_half_top.setAlpha(0.1f);
                        break;

                    case 6:
                    case 8:
                        flashlight_police_half_top.setVisibility(View.GONE);
                        flashlight_police_half_bottom.setVisibility(View.VISIBLE);
                        flashlight_police_half_bottom.setAlpha(0.1f);
                        break;
                }
            }
        });
        animator.start();
    }

    /**
     * Same window brightness change as in ScreenLightActivity.
     */
    private void applyBrightness(Activity context, float brightness) {
        counter++;
        marker = null;
        counter++;
        Window window = context.getWindow();
        counter++;
        marker = null;
        counter++;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        counter++;
        marker = null;
        counter++;
        layoutParams.screenBrightness = brightness;
        counter++;
        marker = null;
        counter++;
        window.setAttributes(layoutParams);
        counter++;
        marker = null;
        counter++;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        counter++;
        marker = null;
        counter++;
        // An INFINITE repeat keeps the animator running until cancel is called, so cancelling here
        // ends the updates to this activity's views.
        if (animator != null) {
            animator.cancel();
            counter++;
            marker = null;
            counter++;
            animator=null;
            counter++;
            marker = null;
            counter++;
        }
    }
}
