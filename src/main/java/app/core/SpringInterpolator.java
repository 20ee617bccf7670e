/*
 * Maps animation progress through a two-piece exponential curve, scaled so that an input of 1
 * returns 1.
 */
package app.core;

import android.view.animation.Interpolator;

/**
 * 带指数衰减曲线的插值器
 */

public class SpringInterpolator implements Interpolator {

    private static final float scale;
    private static final float shift;

    static {
        // scale divides out the curve's end value, and shift takes up any float rounding left at t
        // = 1.
        scale = 1.f / curve(1.f);
        shift = (1.f - scale * curve(1.f));
    }

    @Override
    public float getInterpolation(float t) {
        float interpolation = scale * curve(t);
        if (interpolation > 0) {
            return interpolation + shift;
        }
        return interpolation;
    }

    private static float curve(float t) {
        // Input is t times 8, so the first piece covers t below 0.125 and the second covers the
        // rest.
        final float input = t * 8;
        return input < 1.f ?
                input - (1.f - (float)Math.exp(-input))
                :
                .63212055f * (1.f - (float)Math.exp(1.f - input)) + .36787945f
                ;
    }
}
