/*
 * Supplies int values for keyframe animations and lets an optional value callback override the
 * default blend between a keyframe's start and end values.
 */
package app.core;

import java.util.List;

public class IntegerValueAnimation extends KeyframeValueAnimation {

    public IntegerValueAnimation(List mKeyFrames) {
        super(mKeyFrames);
    }

    Integer computeIntValue(ValueKeyframe<Integer> keyframe, float linearKeyframeProgress) {
        // Both ends must be set; a keyframe missing either one throws instead of producing a
        // value.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        } else {
            // 若设置了取值回调，优先使用回调返回的值
            if (valueCallback != null) {
                Integer value = (Integer) valueCallback
                        .resolveValue(keyframe.interpolator, keyframe.startProgress.floatValue(), keyframe.startValue,
                                keyframe.endValue, linearKeyframeProgress, getInterpolatedKeyframeProgress(), getProgress());
                // A null from the callback falls back to LerpUtils.lerp at the linear progress, so
                // the callback can override only some frames.
                if (value != null) {
                    return value;
                }
            }
            return LerpUtils.lerp(keyframe.startValue.intValue(),
                    keyframe.endValue.intValue(), linearKeyframeProgress);
        }
    }

    @Override
    Object getValue(ValueKeyframe keyframe, float linearKeyframeProgress) {
        // Routes the untyped superclass hook to the Integer version above.
        return computeIntValue(keyframe, linearKeyframeProgress);
    }

}
