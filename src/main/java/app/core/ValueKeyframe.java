package app.core;

import android.view.animation.Interpolator;

/**
 * One keyframe: the value goes from startValue to endValue while the overall progress goes from
 * startProgress to endProgress, shaped by interpolator (linear when null).
 */
public class ValueKeyframe<T> {
    public final T startValue;
    public final T endValue;
    public final Interpolator interpolator;
    public final Float startProgress;
    public final Float endProgress;

    public ValueKeyframe(T startValue, T endValue, Interpolator interpolator, Float startProgress, Float endProgress) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }
}
