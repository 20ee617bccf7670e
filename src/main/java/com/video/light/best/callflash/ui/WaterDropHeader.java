/*
 * Pull-to-refresh header for SmartRefreshLayout that stretches a water-drop shape as the user
 * pulls and overlays a material progress ball whose arrow grows with the pull. onStateChanged
 * records the refresh state, which onReleasing, dispatchDraw and the rotation loop all read.
 * onStartAnimator plays the drop's own animation, then fades the drop out. It also starts a 100 ms
 * loop that advances rotationAngle, so dispatchDraw spins a small indicator over the drop while
 * refreshing. The layout is custom: the drop sits centred at the top and the ball is centred
 * inside it.
 */
package com.video.light.best.callflash.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.scwang.smartrefresh.header.waterdrop.WaterDropView;

import com.scwang.smartrefresh.header.internal.MaterialProgressDrawable;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class WaterDropHeader extends ViewGroup implements RefreshHeader {
    /**
     * In degrees. It is advanced by 30 per tick and kept in [0, 360).
     */
    private int rotationAngle = 0;

    private RefreshState refreshState;
    private ImageView imageView;
    private WaterDropView waterDropView;
    private ProgressDrawable indicatorDrawable;
    private MaterialProgressDrawable circleDrawable;

    public WaterDropHeader(Context context) {
        super(context);
        initView(context);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaterDropHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaterDropHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Sizes are converted from dp with DensityUtil. The indicator gets 20dp square bounds because
     * it is drawn by hand and never added as a child. The ball is a fixed 30dp ImageView whose
     * drawable has a white background and cycles through the listed colours.
     */
    private void initView(Context context) {
        DensityUtil dimen = new DensityUtil();
        waterDropView = new WaterDropView(context);
        // The drop is added first, so the ball added later is drawn above it.
        addView(waterDropView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        waterDropView.updateCompleteState(0);
        indicatorDrawable = new ProgressDrawable();
        indicatorDrawable.setBounds(0, 0, dimen.dipToPx(20), dimen.dipToPx(20));

        imageView = new ImageView(context);
        circleDrawable = new MaterialProgressDrawable(context, imageView);
        circleDrawable.setBackgroundColor(Color.WHITE);
        circleDrawable.setAlpha(255);
        circleDrawable.setColorSchemeColors(new int[]{
                0xffffffff,
                0xff0099cc,
                0xffff4444,
                0xff669900,
                0xffaa66cc,
                0xffff8800
        });

        imageView.setImageDrawable(circleDrawable);
        addView(imageView, dimen.dipToPx(30), dimen.dipToPx(30));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The ball is forced to the exact pixel size given in addView. The drop may use up to the
        // parent's width with the parent's height spec, and the header takes the larger of the two
        // sizes, resolved against its own specs.
        ViewGroup.LayoutParams lpBall = imageView.getLayoutParams();
        imageView.measure(
                MeasureSpec.makeMeasureSpec(lpBall.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lpBall.height, MeasureSpec.EXACTLY));

        waterDropView.measure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                heightMeasureSpec
        );
        int width = Math.max(imageView.getMeasuredWidth(), waterDropView.getMeasuredWidth());
        int height = Math.max(imageView.getMeasuredHeight(), waterDropView.getMeasuredHeight());

        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec)
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getMeasuredWidth();

        int waterWidth = waterDropView.getMeasuredWidth();
        int waterHeight = waterDropView.getMeasuredHeight();

        // The drop is centred horizontally and pinned to the top of the header.
        int waterLeft = width / 2 - waterWidth / 2;
        int waterTop = 0;
        int waterRight = waterLeft + waterWidth;
        int waterBottom = waterTop + waterHeight;
        waterDropView.layout(waterLeft, waterTop, waterRight, waterBottom);

        int ballWidth = imageView.getMeasuredWidth();
        int ballHeight = imageView.getMeasuredHeight();

        int ballLeft = width / 2 - ballWidth / 2;
        // Centres the ball in a square as wide as the drop. For example, a 100px drop and a 30px
        // ball give ballTop 35.
        int ballTop = waterWidth / 2 - ballWidth / 2;

        int ballBottom = waterDropView.getBottom();
        // ballSpace is the side gap between ball and drop. The ball is pushed up so this same gap
        // remains below it. For example, with a 100px-wide, 90px-tall drop and a 30px ball: 35 +
        // 30 = 65 > 90 − 35 = 55, so ballTop becomes 90 − 35 − 30 = 25.
        int ballSpace = (waterWidth - ballWidth) / 2;
        // keep the ball inside the bottom of the water drop
        if (ballTop + ballHeight > ballBottom - ballSpace) {
            ballTop = waterDropView.getBottom() - ballSpace - ballHeight;
        }
        imageView.layout(ballLeft, ballTop, ballLeft + ballWidth, ballTop + ballHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The indicator is drawn after the children, so it appears above both the drop and the
        // ball.
        super.dispatchDraw(canvas);

        if (refreshState == RefreshState.Refreshing) {
            canvas.save();
            // The indicator is centred horizontally and placed vertically around the drop's
            // maximum circle radius plus its top padding. It is then rotated about its own centre
            // by rotationAngle.
            canvas.translate(
                    getWidth() / 2 - indicatorDrawable.getWidth() / 2,
                    waterDropView.getMaxCircleRadius() + waterDropView.getPaddingTop() - indicatorDrawable.getHeight() / 2);
            canvas.rotate(rotationAngle, indicatorDrawable.getWidth() / 2, indicatorDrawable.getHeight() / 2);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void onPulling(float percent, int offset, int height, int extendHeight) {
        // The drop shape follows the raw pull offset against the full header height including the
        // extension.
        waterDropView.updateCompleteState(offset, height + extendHeight);
        waterDropView.postInvalidate();

        double startAnimOffset = 0.4;
        // Maps a pull ratio of 0.4 to 1 of the header height onto 0 to 1. For example, offset 80
        // with height 100 gives (0.8 − 0.4) × 5/3 ≈ 0.667.
        float animOffset = (float) Math.max(Math.min(1.0f, Math.abs(1.0f * offset / height)) - startAnimOffset, 0);
        animOffset = animOffset * 5 / 3;
        // bessel measures over-pull beyond the header height, capped at twice the height, and is 0
        // for anything shorter. For example, offset 150 with height 100 gives 50/100/4 = 0.125, so
        // bessel2 = (0.125 − 0.015625) × 2 = 0.21875.
        double bessel = Math.max(0, Math.min(Math.abs(offset) - height, height * 2.0f) / height) / 4;
        float bessel2 = (float) (bessel - Math.pow(bessel, 2)) * 2;

        circleDrawable.showArrow(true);

        // The arc end and the arrow scale grow with animOffset, capped at 0.8 and 1. Rotation adds
        // twice bessel2, so over-pulling turns the ball further. At offset 80 and height 100 the
        // rotation is (0.4 × 0.667 − 0.25) × 0.5 ≈ 0.0083.
        circleDrawable.setStartEndTrim(0, Math.min(0.8f, 0.8f * animOffset));
        circleDrawable.setArrowScale(Math.min(1f, 1f * animOffset));
        circleDrawable.setProgressRotation((0.4f * animOffset - 0.25f + bessel2 * 2) * 0.5f);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
        // Once a refresh is released or running, the drop is left to its own animation. Before
        // that it shrinks with the offset, floored at 0.
        if (refreshState != RefreshState.Refreshing && refreshState != RefreshState.RefreshReleased) {
            waterDropView.updateCompleteState(Math.max(offset, 0), height + extendHeight);
            waterDropView.postInvalidate();
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The state is stored first, because dispatchDraw, onReleasing and the rotation loop read
        // it. States not listed in the switch leave visibility as it is.
        refreshState = newState;
        switch (newState) {
            case None:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case PullDownToRefresh:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case ReleaseToRefresh:
                waterDropView.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case RefreshFinish:
                // The drop is removed from layout, but the ball only becomes invisible and keeps
                // its space.
                waterDropView.setVisibility(GONE);
                imageView.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public void onStartAnimator(final RefreshLayout refreshLayout, int height, int extendHeight) {
        Animator animator = waterDropView.createAnimator();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the drop animation, the ball is hidden and the drop fades to transparent.
                // Alpha is reset to 1 once the drop is GONE, so it shows opaque the next time it
                // becomes visible.
                imageView.setVisibility(INVISIBLE);
                waterDropView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        waterDropView.setVisibility(View.GONE);
                        waterDropView.setAlpha(1f);
                    }
                });
            }
        });

        animator.start();
        // rotate the indicator while refreshing
        refreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick adds 30°, so one turn takes 12 ticks (1.2 s). The first tick always
                // runs; later ones are posted only while the state is Refreshing or
                // RefreshReleased.
                rotationAngle = (rotationAngle + 30) % 360;
                invalidate();
                if (refreshState == RefreshState.Refreshing || refreshState == RefreshState.RefreshReleased) {
                    refreshLayout.getLayout().postDelayed(this, 100);
                }
            }
        }, 100);
    }

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... primaryColors) {
        // Only the first colour is used, for the drop's indicator; an empty array changes nothing.
        if (primaryColors.length > 0) {
            waterDropView.setIndicatorColor(primaryColors[0]);
        }
    }

    /**
     * Exposes the ball so callers can adjust it.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
