package app.core;

import android.view.animation.Interpolator;

import java.util.List;

/**
 * A value animated over keyframes sorted by start progress. Subclasses compute the value inside one
 * keyframe.
 */
public abstract class KeyframeValueAnimation {
    /**
     * Supplies a value in place of the subclass's; a null answer keeps the subclass's.
     */
    public interface ValueCallback {
        Object resolveValue(Interpolator interpolator, float startProgress, Object startValue, Object endValue,
                            float linearKeyframeProgress, float interpolatedKeyframeProgress, float progress);
    }

    private final List<ValueKeyframe> keyframes;
    private float progress;
    ValueCallback valueCallback;

    public KeyframeValueAnimation(List keyframes) {
        this.keyframes = keyframes;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The last keyframe that has started at the current progress, or the first one before any.
     */
    ValueKeyframe getCurrentKeyframe() {
        ValueKeyframe current = keyframes.get(0);
        for (ValueKeyframe keyframe : keyframes) {
            if (keyframe.startProgress <= progress) {
                current = keyframe;
            }
        }
        return current;
    }

    /**
     * How far the current keyframe is done, from 0 to 1.
     */
    float getLinearKeyframeProgress() {
        ValueKeyframe keyframe = getCurrentKeyframe();
        float span = keyframe.endProgress - keyframe.startProgress;
        if (span <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, (progress - keyframe.startProgress) / span));
    }

    float getInterpolatedKeyframeProgress() {
        Interpolator interpolator = getCurrentKeyframe().interpolator;
        float linear = getLinearKeyframeProgress();
        return interpolator == null ? linear : interpolator.getInterpolation(linear);
    }

    abstract Object getValue(ValueKeyframe keyframe, float linearKeyframeProgress);
}
