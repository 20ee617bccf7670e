// Replacement for SmartRefreshHeader 1.0's WaterDropView: a drop of two circles joined by curves that stretches as it is pulled.
package com.scwang.smartrefresh.header.waterdrop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class WaterDropView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int maxCircleRadius;
    private final int minCircleRadius;
    private float topRadius;
    private float bottomRadius;
    /** Distance from the top circle's centre down to the bottom circle's centre. */
    private float stretch;

    public WaterDropView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        maxCircleRadius = (int) (20 * density);
        minCircleRadius = (int) (4 * density);
        int padding = (int) (2 * density);
        setPadding(padding, padding, padding, padding);
        paint.setColor(0xff999999);
        updateCompleteState(0);
    }

    public int getMaxCircleRadius() {
        return maxCircleRadius;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    /** The drop's shape for a header pulled offset pixels, stretched fully at offset == height. */
    public void updateCompleteState(int offset, int height) {
        float length = Math.max(0, offset - 2 * maxCircleRadius - getPaddingTop() - getPaddingBottom());
        float ratio = height <= 0 ? 0 : Math.min(1f, (float) offset / height);
        topRadius = maxCircleRadius - ratio * maxCircleRadius / 4f;
        bottomRadius = maxCircleRadius - ratio * (maxCircleRadius - minCircleRadius);
        stretch = length;
        requestLayout();
    }

    public void updateCompleteState(int offset) {
        updateCompleteState(offset, offset);
    }

    /** Pulls the bottom circle back into the top one. */
    public ValueAnimator createAnimator() {
        final float startStretch = stretch;
        final float startRadius = bottomRadius;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(180);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                stretch = startStretch * f;
                bottomRadius = topRadius + (startRadius - topRadius) * f;
                postInvalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 2 * maxCircleRadius + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(getPaddingTop() + maxCircleRadius + stretch + bottomRadius) + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float topY = getPaddingTop() + maxCircleRadius;
        float bottomY = topY + stretch;
        path.reset();
        path.moveTo(cx - topRadius, topY);
        path.quadTo(cx - bottomRadius, (topY + bottomY) / 2, cx - bottomRadius, bottomY);
        path.lineTo(cx + bottomRadius, bottomY);
        path.quadTo(cx + bottomRadius, (topY + bottomY) / 2, cx + topRadius, topY);
        path.close();
        canvas.drawPath(path, paint);
        canvas.drawCircle(cx, topY, topRadius, paint);
        canvas.drawCircle(cx, bottomY, bottomRadius, paint);
    }
}
