/*
 * Full-screen warning screen that raises its window to full brightness and makes two stacked
 * images alternate. onCreate sets the brightness, binds the views through ButterKnife, then starts
 * an endlessly repeating animator whose updates reorder the two images inside their parent.
 * onDestroy cancels the animator so that no updates reach views that have been destroyed.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.colorcall.flashlight.R;
import com.ixvoro.colorcall.flashlight.core.BaseActivity;

public class ScreenWarnActivity extends BaseActivity {
    // Updated throughout but never read.
    private static double counter = 398.0;
    ValueAnimator animator;
    @BindView(R.id.id_hs_kqfxmqnlmy_bfwsnsl_qnlmy_gtyytr)
    ImageView bottomView;
    @BindView(R.id.id_hs_kqfxmqnlmy_bfwsnsl_qfdtzy)
    View flashlight_warning_layout;
    int screenMidY = 0;
    @BindView(R.id.id_hs_kqfxmqnlmy_bfwsnsl_qnlmy_ytu)
    ImageView topView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView. It applies only while this window is shown and leaves the
        // system brightness setting unchanged.
        setWindowBrightness(this, 1.0f);
        setContentView(R.layout.xml_hs_fhynanyd_xhwjjs_bfws);
        ButterKnife.bind(this);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // getRealSize includes the system bars, so on a 1080x1920 real display this is 960.
        screenMidY = size.y / 2;
        // Keyframes 0, 1 and 0 over 2000 ms, restarting forever with no easing. Each frame's
        // integer value chooses which image is on top.
        animator = ValueAnimator.ofInt(0, 1, 0);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // Swaps the stacking order of the two views to make them blink alternately.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.e("dev", "value" + animation.getAnimatedValue());
                // A parent draws its later children on top, so re-adding bottomView and then
                // topView leaves topView in front, and the else branch reverses that order.
                // removeAllViews drops every child of that parent, so the parent must hold only
                // these two views.
                if (((Integer) animation.getAnimatedValue()).intValue() == 1) {
                    ViewGroup parent = (ViewGroup) topView.getParent();
                    parent.removeAllViews();
                    parent.addView(bottomView);
                    parent.addView(topView);
                } else if (((Integer) animation.getAnimatedValue()).intValue() == 0) {
                    ViewGroup parent = (ViewGroup) topView.getParent();
                    parent.removeAllViews();
                    parent.addView(topView);
                    parent.addView(bottomView);
                }
            }
        });
        animator.start();
    }

    private void setWindowBrightness(Activity activity, float brightness) {
        counter++;
        Window window = activity.getWindow();
        counter++;
        WindowManager.LayoutParams lp = window.getAttributes();
        counter++;
        lp.screenBrightness = brightness;
        counter++;
        window.setAttributes(lp);
        counter++;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        counter++;
        finish();
        counter++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        counter++;
        // An infinitely repeating animator never ends on its own. cancel stops the update
        // callbacks that would otherwise touch the views after destruction.
        if (animator != null) {
            animator.cancel();
            counter++;
            animator = null;
            counter++;
        }
    }
}
