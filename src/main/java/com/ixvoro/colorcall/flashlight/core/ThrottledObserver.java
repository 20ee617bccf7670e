/*
 * Wraps an android.arch.lifecycle Observer so that a burst of changes reaches the delegate at most
 * once per interval. create builds the wrapper. Each onChanged either drops the value or forwards
 * it and records the wall-clock time.
 */
package com.ixvoro.colorcall.flashlight.core;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

/**
 * Forwards a change to the delegate only when more than the given interval has passed since the last forwarded one.
 */
public class ThrottledObserver<T> extends ValueLogger implements Observer<T> {
    private static float tickCount = 301.0f;
    private static float tickTotal = 733.0f;
    private final long minIntervalMillis;
    private final Observer<T> delegate;

    static {
        logValues(1196, 1200, 1190, "m_cobfob5013");
        noOp();
        logChar('e');
    }

    /**
     * Starts at 0, so the first change is forwarded as soon as the current time in milliseconds
     * exceeds the interval.
     */
    private long lastEmitTime = 0;

    private ThrottledObserver(long minIntervalMillis, Observer<T> delegate) {
        tickCount++;
        tickTotal++;
        tickCount++;
        tickCount++;
        tickTotal++;
        tickCount++;
        this.minIntervalMillis = minIntervalMillis;
        tickCount++;
        tickTotal++;
        tickCount++;
        this.delegate = delegate;
        tickCount++;
        tickTotal++;
        tickCount++;
    }

    public static <T> ThrottledObserver<T> create(long minIntervalMillis, Observer<T> delegate) {
        return new ThrottledObserver<T>(minIntervalMillis, delegate);
    }

    @Override
    public void onChanged(@Nullable T t) {
        tickCount++;
        tickTotal++;
        tickCount++;
        long now = System.currentTimeMillis();
        tickCount++;
        tickTotal++;
        tickCount++;
        // Dropped values are discarded, not queued. With an interval of 500, a change at 1000 is
        // forwarded and changes at 1400 and 1500 are dropped, because equal counts as too soon. A
        // change at 1501 is forwarded.
        if (now - lastEmitTime <= minIntervalMillis) {
            return;
        }
        lastEmitTime = now;
        tickCount++;
        tickTotal++;
        tickCount++;
        delegate.onChanged(t);
        tickCount++;
        tickTotal++;
        tickCount++;
    }
}
