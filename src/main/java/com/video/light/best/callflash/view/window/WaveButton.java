/*
 * Draws a fixed-size round button: an icon in the centre with rings that grow outward, fade and
 * are replaced by new ones, redrawn on every frame. XML attributes set the ring colour, growth per
 * frame, fill and fading. onMeasure fixes the size and the icon's bounds, and onDraw moves each
 * ring one step, dropping rings that pass the edge and adding one when the newest is far enough
 * out.
 */
package com.video.light.best.callflash.view.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveButton extends View {
    private Context context;
    private int radius;
    private float viewWidth;
    private float viewHeight;
    private Paint paint;
    /**
     * Rings currently drawn, oldest first since new ones are appended; onDraw both reads and edits
     * this list.
     */
    private List<WaveRipple> ripples;
    private int waveColor;
    private int waveSpeed;
    private int waveSpacing;
    private boolean filled;
    private boolean fadeOut;
    private Drawable icon;
    private Rect iconBounds;
    private int buttonWidth;
    private int buttonHeight;

    public WaveButton(Context context) {
        this(context, null);
    }

    public WaveButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.mWaveButton);
        waveColor = styledAttributes.getColor(R.styleable.mWaveButton_waveColor,
                getResources().getColor(com.ixvoro.colorcall.flashlight.R.color.colorAccent));
        // Defaults when an attribute is absent: 1 px of growth per frame, spacing 20 dp, filled
        // rings that fade.
        waveSpeed = styledAttributes.getInt(R.styleable.mWaveButton_waveSpeed, 1);
        waveSpacing = styledAttributes.getInt(R.styleable.mWaveButton_waveSpacing, 20);
        filled = styledAttributes.getBoolean(R.styleable.mWaveButton_waveFilled, true);
        fadeOut = styledAttributes.getBoolean(R.styleable.mWaveButton_waveFadeOut, true);
        // The typed array is recycled once its values are read, as the framework requires.
        styledAttributes.recycle();
        init();
    }

    private void init() {
        context = getContext();

        icon = ContextCompat.getDrawable(getContext(), R.drawable.main_accept);
        buttonWidth = ScreenUtils.dpToPx(context, 60);
        buttonHeight = ScreenUtils.dpToPx(context, 60);

        paint = new Paint();
        //设置波纹颜色
        paint.setColor(waveColor);
        paint.setStrokeWidth(ScreenUtils.dpToPx(context, 1));
        // Filled mode draws solid discs; otherwise 1 dp outlines with round caps.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        //开启抗锯齿
        paint.setAntiAlias(true);

        ripples = new ArrayList<>();
        // Drawing starts with one ring of radius 0 at full opacity.
        ripples.add(new WaveRipple(0, 255));
        //设置波纹间隔
        waveSpacing = ScreenUtils.dpToPx(context, waveSpacing);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        radius = (int) (Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight) / 2);
        for (int i = 0; i < ripples.size(); i++) {
            WaveRipple rippleCircle = ripples.get(i);
            // The alpha set here replaces the colour's own alpha for this ring only.
            paint.setAlpha(rippleCircle.alpha);
            //绘制波纹
            canvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    rippleCircle.radius - paint.getStrokeWidth(), paint);

            // A ripple that has grown past half the view width is removed, and the index steps back
            // to the ripple that moves into its slot. Every other ripple grows by waveSpeed pixels
            // per frame.
            if (rippleCircle.radius > viewWidth / 2) {
                ripples.remove(i);
                i--;
            } else {
                // In a 360 px view a ring of radius 90 gets 255 − 90 × 255 / 180 = 127, and
                // reaches 0 at radius 180. The alpha is set before the radius grows, so it applies
                // on the next frame.
                if (fadeOut) {
                    //波纹越大越透明
                    rippleCircle.alpha = (int) (255.0 - rippleCircle.radius * (255.0 / (viewWidth / 2.0)));
                }
                // At speed 1 in a 360 px view a ring lasts about 180 frames and a new one starts
                // every 50, so up to four rings show at once.
                rippleCircle.radius += waveSpeed;
            }
        }
        //最新的波纹半径到达50时添加新的波纹
        if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius >= 50) {
            // A new ripple is added once the newest one reaches 50 px, whatever the speed: speed 5
            // steps onto 50, speed 3 jumps from 48 to 51.
            ripples.add(new WaveRipple(0, 255));
        }

        icon.setBounds(iconBounds);
        icon.draw(canvas);

        // Invalidating from onDraw schedules the next frame, so the rings keep animating while the
        // view is on screen.
        invalidate();
        canvas.restore();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The size ignores the measure specs and is always 120 dp square, with the 60 dp icon
        // centred: at density 3 a 360 px view gets icon bounds from 90,90 to 270,270.
        viewWidth = ScreenUtils.dpToPx(context, 120);
        viewHeight = ScreenUtils.dpToPx(context, 120);
        iconBounds = new Rect((int) ((viewWidth - buttonWidth) / 2),
                (int) ((viewHeight - buttonHeight) / 2),
                (int) ((viewWidth + buttonWidth) / 2),
                (int) ((viewHeight + buttonHeight) / 2));
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    class WaveRipple {

        /**
         * Radius in pixels and paint alpha from 0 to 255.
         */
        int radius;
        int alpha;

        WaveRipple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

}
