/*
 * Draws a ring progress indicator with three layers: a full background circle, a progress arc, and
 * the percentage text centered inside. Colors, text size and stroke width come from styled
 * attributes, with defaults. onSizeChanged derives the center, radius and arc bounds that onDraw
 * uses. setProgerss stores the value and requests a redraw through postInvalidate, which works
 * from any thread.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class MyRoundProgress extends View {
    private int centerX, centerY;
    private int progress = 0;

    private Paint paint;

    private int backColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float strokeWidth;
    private float radius;
    private RectF arcBounds;

    public MyRoundProgress(Context context) {
        this(context,null);
    }

    public MyRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyRoundProgress(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRoundProgress);
        backColor  = typedArray.getColor(R.styleable.MyRoundProgress_roundBackColor,Color.GRAY);
        progressColor = typedArray.getColor(R.styleable.MyRoundProgress_roundProgressColor,Color.RED);
        // getDimension returns pixels, so the fallbacks 16 and 10 are raw pixels, not sp or dp.
        textSize = typedArray.getDimension(R.styleable.MyRoundProgress_roundTextSize,16.0F);
        strokeWidth = typedArray.getDimension(R.styleable.MyRoundProgress_roundStrokeWidth,10.0F);
        textColor = typedArray.getColor(R.styleable.MyRoundProgress_roundTextColor,Color.BLACK);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w/2;
        centerY = h/2;
        // The radius is inset by half the stroke so the ring stays inside the view. A 200 by 150
        // view with stroke 10 gives center (100, 75) and radius 70, and the ring's outer edge
        // touches the top and bottom.
        radius = Math.min(centerX,centerY) - strokeWidth/2;
        arcBounds = new RectF(centerX - radius,centerY - radius,centerX + radius,centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 画全循环
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX,centerY,radius,paint);
        // 画圆弧
        paint.setColor(progressColor);
        // The arc starts at 3 o'clock and sweeps clockwise by progress times 3.6 degrees: 25 gives
        // 90 degrees, ending at 6 o'clock, and 100 gives the full circle.
        canvas.drawArc(arcBounds,0,(float) (progress * 3.6),false,paint);
        // 画text
        paint.setColor(textColor);
        // The text needs FILL and a zero stroke. Because the paint is shared, the top of onDraw
        // sets STROKE and the stroke width again on every pass.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(progress +"%");
        // The text width centers it horizontally, and a baseline half the text size below center
        // roughly centers it vertically.
        canvas.drawText(progress + "%",centerX - textWidth/2,centerY + textSize/2,paint);

    }

    public void setProgerss(int p){
        this.progress = p;
        postInvalidate();
    }
}
