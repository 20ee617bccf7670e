/*
 * Vertical slot picker that slides its first child across count equal slots, 11 by default.
 * Dragging moves the child with the finger, clamped between the first and last slot, and releasing
 * snaps it to the slot under the finger. setChildPosition and onSizeChanged place the child
 * without animation. Each placement that goes ahead reports the slot, and whether the user chose
 * it, to the PositionListener.
 */
package com.ixvoro.colorcall.flashlight.torch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class SeekLayout extends FrameLayout {
    int count = 11;
    // -1 until a slot is chosen, so the first onSizeChanged moves nothing and notifies no one.
    int currentIndex = -1;
    GestureDetector.OnGestureListener gestureListener = new DragGestureListener(this);
    GestureDetector gestureDetector;
    DecelerateInterpolator interpolator = new DecelerateInterpolator();
    PositionListener positionListener;
    AnimatorListenerAdapter snapListener = new SnapAnimatorListener();
    boolean userSnap = false;

    public SeekLayout(Context context) {
        super(context);
        initGestures();
    }

    public SeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public SeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeekLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGestures();
    }

    // Translation that centres the first child on the slot with the given index.
    float computeOffset(float totalHeight, int index) {
        // Example with a height of 1100 and count 11: each slot is 100 tall. A child with top
        // margin 20 and measured height 60 has its centre at 50, so slot 3 gives 350 - 50 = 300
        // and slot 0 gives 0. The child's layout params must be MarginLayoutParams.
        float slotHeight = totalHeight / count;
        View v = getChildAt(0);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return ((index * slotHeight) + (slotHeight / 2.0f)) - (((MarginLayoutParams) lp).topMargin + (v.getMeasuredHeight() / 2.0f));
    }

    int indexAt(float y) {
        // Truncates y divided by the slot height, then clamps the result to 0..count-1. With a
        // height of 1100 and count 11, y 349 gives 3, y -20 gives 0 and y 1200 gives 10.
        return Math.min(Math.max((int) (y / (((float) getHeight()) / ((float) count))), 0), count - 1);
    }

    public SeekLayout setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
        return this;
    }

    void initGestures() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    void snapTo(float totalHeight, int index, boolean animated, boolean isUserSnap) {
        userSnap = isUserSnap;
        View child = getChildAt(0);
        float offset = computeOffset(totalHeight, index);
        currentIndex = index;
        // currentIndex is still updated, but a negative offset moves nothing and notifies no
        // listener. An offset of exactly 0 is a real slot, like slot 0 in computeOffset's
        // example.
        if (offset < 0.0f) {
            return;
        }
        if (animated) {
            // The listener reports once the 300 ms decelerating slide ends. The non-animated
            // branch below reports straight away.
            child.animate().setInterpolator(interpolator).translationY(offset).setDuration(300).setListener(snapListener);
            return;
        }
        child.setTranslationY(offset);
        if (positionListener != null) {
            positionListener.onPositionChanged(index, isUserSnap);
        }
    }

    void dragBy(float dy) {
        View v = getChildAt(0);
        float currentTranslation = v.getTranslationY();
        float targetTranslation = dy + currentTranslation;
        // The bounds are the offsets of slot 0 and slot 10, recomputed from the current height on
        // every drag step. Slot 10 is the last slot for the default count.
        float minTranslation = computeOffset(getHeight(), 0);
        if (targetTranslation < minTranslation) {
            v.setTranslationY(minTranslation);
            return;
        }
        float maxTranslation = computeOffset(getHeight(), 10);
        if (targetTranslation > maxTranslation) {
            v.setTranslationY(maxTranslation);
        } else {
            v.setTranslationY(targetTranslation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getChildCount() > 0) {
            // Re-measures the child against the new size so that computeOffset reads a current
            // measured height.
            measureChild(getChildAt(0), MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // Re-applies the chosen slot for the new height, without animation and not flagged as a
        // user change.
        snapTo(h, currentIndex, false, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector turns moves into onScroll drags. Returning true below keeps the rest of the
        // gesture coming to this view.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // On release (ACTION_UP) the child snaps, animated, to the slot under the
        // finger, reported as a user change.
        if (action == MotionEvent.ACTION_UP) {
            snapTo(getHeight(), indexAt(event.getY()), true, true);
        }
        return true;
    }

    public void setChildPosition(int index) {
        // Before layout, getHeight() is 0, so with a non-negative top margin and a measured
        // child nothing moves.
        // currentIndex is kept, and onSizeChanged applies it.
        snapTo(getHeight(), index, false, false);
    }

    /**
     * The value is only stored, and the child stays put until the next snap, drag or size change
     * uses it.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public interface PositionListener {
        void onPositionChanged(int index, boolean fromUser);
    }

    class SnapAnimatorListener extends AnimatorListenerAdapter {
        SnapAnimatorListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reads the fields when the animation ends rather than capturing them, so it reports
            // the latest snap.
            if (SeekLayout.this.positionListener != null) {
                SeekLayout.this.positionListener.onPositionChanged(SeekLayout.this.currentIndex, SeekLayout.this.userSnap);
            }
        }
    }

    class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
        final SeekLayout layout;

        DragGestureListener(SeekLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector go on to report scrolls for this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View v = this.layout.getChildAt(0);
            // Cancelling stops a running snap so that it does not fight the drag. distanceY is the
            // last position minus the current one, so negating it moves the child with the finger.
            v.animate().cancel();
            this.layout.dragBy(-distanceY);
            return true;
        }
    }
}
