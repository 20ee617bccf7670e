/*
 * Covers the view with a translucent black mask, then erases a rounded rectangle from it to leave
 * a see-through window. The hole's position and size come from the screen width and dp-based
 * margins, not from the view's own size.
 */
package com.video.light.best.callflash.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.core.ScreenUtils;

public class InnerGuideView extends View {

    private int maskColor = Color.argb(180, 0, 0, 0);
    private Context context;
    int screenWidth = 0;
    int screenHeight = 0;
    // 相距屏幕顶部 偏移量
    int topOffset = 0;

    // 左右间距
    int margin = 0;

    private int cornerRadius = 18;

    public InnerGuideView(Context context) {
        this(context, null);
    }

    public InnerGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // A software layer gives the view its own bitmap, so the CLEAR mode below erases mask
        // pixels instead of painting black.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        screenHeight = ScreenUtils.getScreenHeight(this.context);
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        margin = ScreenUtils.dpToPx(this.context, 10f);
        topOffset = ScreenUtils.dpToPx(this.context, 80f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Example: screen width 1080 and margin 30 px, top offset 240 px. Then 1080 - 90 = 990,
        // right = 990 / 2 - 10 + 30 = 515, and bottom = 990 * 580 / 660 - 10 + 240 = 1100. The
        // hole spans 40 to 515 across and 250 to 1100 down, using integer division.
        canvas.drawRoundRect(new RectF(10 + margin, 10 + topOffset, (screenWidth - margin * 3) / 2 - 10 + margin, (screenWidth - margin * 3) * 580 / 660 - 10 + topOffset), cornerRadius, cornerRadius, paint);
    }
}
