package com.video.light.best.callflash.view.money;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

/**
 * Image view that bobs the money drawable up and down around its laid-out position, starting as
 * soon as it is constructed.
 */
public class FloatMoneyAnimView extends AppCompatImageView {

    private ObjectAnimator animator;

    public FloatMoneyAnimView(Context context) {
        this(context, null);
    }

    public FloatMoneyAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMoneyAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.money_img);
        float a3Dp = ScreenUtils.dpToPx(context, 3);
        startFloating(a3Dp);
    }

    /**
     * The animator is created only once. Later calls just change the range, so a second animator
     * is never started. If amplitude is 6 px, the view moves between -6 and 6 px.
     */
    public void startFloating(float amplitude) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(FloatMoneyAnimView.this,"translationY",-amplitude,amplitude);
            // REVERSE with INFINITE makes each 700 ms leg run the other way, so one full
            // up-and-down cycle takes 1400 ms.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(700);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        } else {
            animator.setFloatValues(-amplitude,amplitude);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Floats again when added back after a removal.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless animator stops with the view, so it holds neither the view nor its screen.
        animator.cancel();
    }
}
