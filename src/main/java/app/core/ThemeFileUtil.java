package app.core;

import java.util.Locale;

public class ThemeFileUtil {
    /**
     * Like counts below 1000 are shown as they are; larger ones with one decimal and k or M, for
     * example 12345 as "12.3k".
     */
    public static String formatLikeCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 1000000) {
            return String.format(Locale.US, "%.1fk", count / 1000f);
        }
        return String.format(Locale.US, "%.1fM", count / 1000000f);
    }
}
