package app.core;

public class LerpUtils {
    /**
     * Linear interpolation, rounded to the nearest int: lerp(0, 10, 0.25f) is 3.
     */
    public static int lerp(int start, int end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }
}
