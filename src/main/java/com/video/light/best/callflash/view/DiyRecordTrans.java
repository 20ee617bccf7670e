/*
 * Paints a blue top-to-bottom gradient over the whole view and centers a 100 dp icon on it. The
 * gradient is a shader on one large circle, not a rectangle fill. Where the platform supports it,
 * the view registers the shared-element transition name "record_trans".
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

import app.core.ScreenUtils;

public class DiyRecordTrans extends View {
    private Paint paint = new Paint();
    private Bitmap icon;
    private int iconSize;

    private Rect bounds = new Rect();


    public DiyRecordTrans(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTransitionName("record_trans");
        }
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        icon = BitmapFactory.decodeResource(getResources(), R.drawable.diy_record_icon_b);
        iconSize = ScreenUtils.dpToPx(getContext(), 100);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        final int startColor = 0xff6dc7fe;
        final int endColor = 0xff358afd;

        paint.setShader(new LinearGradient(0, 0, 0, height,
                startColor, endColor, Shader.TileMode.CLAMP));
        // The radius is the view's diagonal, so a circle centered on the top-right corner just
        // reaches the bottom-left corner and covers the rectangle; a 300 by 400 view gives radius
        // 500.
        float radius = (float) Math.sqrt(width * width + height * height);
        canvas.drawCircle(width, 0, radius, paint);

        if (null != icon && !icon.isRecycled()) {
            // Centering can go negative: a 200 px wide view with a 300 px icon gives x = -50, so
            // the icon overhangs both sides equally.
            int x = (width - iconSize) / 2;
            int y = (height - iconSize) / 2;
            bounds.set(x, y, x + iconSize, y + iconSize);
            canvas.drawBitmap(icon, null, bounds, null);
        }

        // The shader is cleared so the shared paint holds no stale gradient; each pass builds a
        // new one for the current height.
        paint.setShader(null);

    }
}
