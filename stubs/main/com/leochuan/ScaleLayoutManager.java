// Replacement for leochuan's ScaleLayoutManager: a horizontal LinearLayoutManager that shrinks items towards minScale away from the centre.
package com.leochuan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleLayoutManager extends LinearLayoutManager {
    private final int itemSpace;
    private final float minScale;
    private final int maxVisibleItemCount;

    private ScaleLayoutManager(Builder builder) {
        super(builder.context, HORIZONTAL, false);
        this.itemSpace = builder.itemSpace;
        this.minScale = builder.minScale;
        this.maxVisibleItemCount = builder.maxVisibleItemCount;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    /** The adapter position of the item whose centre is nearest the centre of the list. */
    public int getCurrentPosition() {
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(distanceFromCenter(child));
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest == null ? 0 : getPosition(nearest);
    }

    private float distanceFromCenter(View child) {
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center;
    }

    /** Scale falls linearly from 1 at the centre to minScale one item width away; items beyond maxVisibleItemCount / 2 widths are hidden. */
    private void scaleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = Math.max(1, getDecoratedMeasuredWidth(child) + itemSpace);
            float items = Math.abs(distanceFromCenter(child)) / width;
            float scale = Math.max(minScale, 1f - (1f - minScale) * items);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setVisibility(maxVisibleItemCount > 0 && items > maxVisibleItemCount / 2f ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static class Builder {
        private final Context context;
        private final int itemSpace;
        private float minScale = 0.8f;
        private int maxVisibleItemCount;

        public Builder(Context context, int itemSpace) {
            this.context = context;
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public Builder setMaxVisibleItemCount(int maxVisibleItemCount) {
            this.maxVisibleItemCount = maxVisibleItemCount;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(this);
        }
    }
}
