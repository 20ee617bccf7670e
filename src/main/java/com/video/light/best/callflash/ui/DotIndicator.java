/*
 * Draws one dim dot per adapter item of the attached RecyclerView and a white dot at selectedIndex
 * plus offset, so a fractional offset slides the white dot between two dim ones. Callers push the
 * position through setScrollOffset while scrolling and setSelectedIndex when settled.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画廊下方的圆点指示器：列表的每个item一个圆点，选中的圆点高亮，滑动时高亮向下一个圆点过渡。
 */
public class DotIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private int selectedIndex;
    private float offset;

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        invalidate();
    }

    /**
     * index是正在离开的item，ratio为0..1的滑动比例。
     */
    public void setScrollOffset(int index, float ratio) {
        selectedIndex = index;
        offset = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        offset = 0f;
        invalidate();
    }

    private int getCount() {
        // No list or no adapter counts as zero items, so onDraw draws nothing.
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float radius = getResources().getDisplayMetrics().density * 3;
        float step = radius * 4;
        // Centers the row: at density 2, radius is 6 and step 24; three dots span 48 px, so in a
        // 200 px wide view the first center is at 76.
        float start = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(Color.argb(90, 255, 255, 255));
            canvas.drawCircle(start + step * i, cy, radius, paint);
        }
        paint.setColor(Color.WHITE);
        // Example: selectedIndex 1 and offset 0.5 with step 24 put the white dot at start + 36,
        // halfway between dots 1 and 2.
        canvas.drawCircle(start + step * (selectedIndex + offset), cy, radius, paint);
    }
}
