/*
 * Trim window over a frame strip. The left and right handles mark the start and end, and the
 * center handle slides the whole window. ViewDragHelper clamps each drag, then
 * onViewPositionChanged rewrites the handles' ConstraintSet margins. This pushes the other handle
 * when the window would exceed min(duration, 15 s), and skips the margin update when it would fall
 * under 3 s. Handle positions become milliseconds through duration / (width − both handle widths),
 * and are sent to RangeListener while dragging and on release. setDuration must run first, because
 * it computes the pixel limits gapOffset and minGapPx.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.color.call.flash.led.ringtone.wallpaper.R;

public class RangeSeekBar extends VideoFrameView {
    private ConstraintLayout container;
    private long duration;
    private View leftDrag, rightDrag, centerDrag, leftMask, rightMask;
    /**
     * Pixel width of the longest allowed window, min(duration, 15000) ms, set in setDuration.
     */
    private float gapOffset;
    /**
     * Pixel width of 3000 ms, the shortest allowed window, set in setDuration.
     */
    private float minGapPx;
    private RangeListener rangeListener;
    private ViewDragHelper dragHelper;
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View view, int pointerId) {
            // Only the three handles can be dragged; the masks and the frame strip are not
            // captured.
            return view == rightDrag || view == leftDrag || view == centerDrag;
        }


        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The right handle ranges from the left handle's right edge to flush with the right
            // side.
            if (child == rightDrag) {
                int minX = leftDrag.getRight(),
                        maxX = getWidth() - rightDrag.getWidth();
                return Math.min(Math.max(minX, left), maxX);
            }
            if (child == leftDrag) {
                // The left handle ranges from 0 to where it touches the right handle.
                int minX = 0,
                        maxX = rightDrag.getLeft() - leftDrag.getWidth();
                return Math.min(Math.max(left, minX), maxX);
            }
            // The center handle stays between the left handle's width and the space left before
            // the right handle.
            int minX = leftDrag.getWidth(),
                    maxX = getWidth() - centerDrag.getWidth() - rightDrag.getWidth();
            return Math.min(Math.max(minX, left), maxX);

        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(container);
            if (changedView == rightDrag) {
                int marginRight = getWidth() - rightDrag.getWidth() - left;
                // gap is the pixel space between the two handles after this move.
                float gap = left - leftDrag.getRight();
                int extra = (int) (gap - gapOffset);
                // When the gap exceeds the longest window, the left handle is pushed right by the
                // excess. For example, with gapOffset 225 and gap 240, extra is 15.
                if (extra > 0) {
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, leftDrag.getLeft() + extra);
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, marginRight);
                } else if (gap >= minGapPx) {
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, marginRight);
                }

            } else if (changedView == leftDrag) {
                float gap = rightDrag.getLeft() - left - leftDrag.getWidth();
                int extra = (int) (gap - gapOffset);
                if (extra > 0) {
                    // Mirrors the right-handle case: the excess raises the right handle's end
                    // margin, which moves it left.
                    constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, getWidth() - rightDrag.getRight() + extra);
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                } else if (gap >= minGapPx) {
                    constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, left);
                }

            } else if (changedView == centerDrag) {
                // marginLeft is the center handle's left edge minus the left handle's width, the
                // spot the left handle's start margin must move to.
                int marginLeft = left - leftDrag.getWidth();
                // The center drag shifts both margins by the same amount, so the window length stays
                // the same.
                int shift = marginLeft - leftDrag.getLeft();
                int marginRight = getWidth() - rightDrag.getRight() - shift;
                constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, marginRight);
                constraintSet.setMargin(leftDrag.getId(), ConstraintSet.START, marginLeft);
            }
            constraintSet.applyTo(container);
            if (rangeListener != null) {
                // time is milliseconds per pixel of the track between the handles. For example,
                // 30000 ms over 900 px is about 33.3, so a left edge at 90 px gives a begin of
                // 3000 and a right gap of 450 px gives an end of 15000.
                float time = 1.0f * duration / (getWidth() - leftDrag.getWidth() - rightDrag.getWidth());
                long startTime = (long) (leftDrag.getLeft() * time);
                long endTime = duration - (long) (time * (getWidth() - rightDrag.getRight()));
                rangeListener.onRangeChanging(startTime, endTime);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Same conversion as while dragging, reported once when the finger lifts.
            if (rangeListener != null) {
                float time = 1.0f * duration / (getWidth() - leftDrag.getWidth() - rightDrag.getWidth());
                long startTime = (long) (leftDrag.getLeft() * time);
                long endTime = duration - (long) (time * (getWidth() - rightDrag.getRight()));
                rangeListener.onRangeReleased(startTime, endTime);
            }
        }
    };

    public RangeSeekBar(Context context) {
        super(context);
        initChildViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildViews();
    }


    private void initChildViews() {
        // With attachToRoot true, inflate returns the root passed in, so container is this view
        // itself cast to ConstraintLayout.
        container = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_range_seek_bar, this, true);
        leftMask = container.findViewById(R.id.left_mask);
        rightMask = container.findViewById(R.id.right_mask);
        leftDrag = container.findViewById(R.id.left_drag);
        rightDrag = container.findViewById(R.id.right_drag);
        centerDrag = container.findViewById(R.id.center_drag);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void onFramesLoaded() {
        leftDrag.setVisibility(VISIBLE);
        leftMask.setVisibility(VISIBLE);
        rightMask.setVisibility(VISIBLE);
        rightDrag.setVisibility(VISIBLE);
        rightDrag.setVisibility(VISIBLE);
        centerDrag.setVisibility(VISIBLE);
        if (rangeListener != null) {
            long end = duration <= 15 * 1000 ? duration : 15 * 1000;
            rangeListener.onRangeReset(0, end);
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // Posted so the widths are read after layout; getWidth returns 0 before the view is laid
        // out.
        post(new Runnable() {
            @Override
            public void run() {
                // maskWidth also reads the right handle's width, so validWidth is the container
                // width minus two handle widths.
                int containerWidth = getWidth(), dragWidth = rightDrag.getWidth(), maskWidth = rightDrag.getWidth();
                long targetTime = RangeSeekBar.this.duration <= 15 * 1000 ? RangeSeekBar.this.duration : 15 * 1000;
                float validWidth = containerWidth - dragWidth - maskWidth;
                float timeToWidth = 1.0f * validWidth / RangeSeekBar.this.duration;
                // These are the pixels covered by time past the window length, and they become the
                // right handle's end margin so the window opens at the start. For example, with
                // width 1000, handles of 50 and duration 60000, the scale is 0.015 px/ms, the
                // margin 675, gapOffset 225 and minGapPx 45.
                float validOverOffset = (RangeSeekBar.this.duration - targetTime) * timeToWidth;
                float maskOverOffset = validWidth - validOverOffset;
                gapOffset = maskOverOffset;
                minGapPx = timeToWidth * 3000;
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(container);
                constraintSet.setMargin(rightDrag.getId(), ConstraintSet.END, (int) validOverOffset);
                constraintSet.applyTo(container);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch events are intercepted only when the helper decides to capture a handle.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    /**
     * 设置进度回调
     */
    public void setRangeStateChangeListener(RangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * All times are milliseconds from the start of the video. Reset fires when frames load,
     * changing fires while dragging, and released fires when the finger lifts.
     */
    public interface RangeListener {
        void onRangeReset(long begin, long end);

        void onRangeChanging(long begin, long end);

        void onRangeReleased(long begin, long end);
    }

}
