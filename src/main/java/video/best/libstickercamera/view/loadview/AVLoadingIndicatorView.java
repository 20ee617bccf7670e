/*
 * Spins by animating angle from 0 to 360 and redrawing on each frame, and onDraw starts the
 * 270-degree arc at that angle. startLoading builds the animator once and reuses it, stopLoading
 * cancels it, and detaching the view stops it too.
 */
package video.best.libstickercamera.view.loadview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: a three-quarter ring that turns once a second while loading.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 3 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        // Created once and kept, so repeated calls never add a second update listener.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Keeps a running spin from restarting at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopLoading() {
        if (animator != null) {
            // Cancel leaves angle unchanged, so the arc stays drawn, still, at its last position.
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the infinite animator would keep running and keep redrawing this view after
        // it leaves the window.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the full stroke width so the stroke, centered on the arc's path, is not clipped
        // at the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
