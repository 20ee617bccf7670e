/*
 * Counts app uses in the preference file "APP_USE_TIME" under key "USE_TIME", starting from 0 when
 * nothing is stored.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录用户使用app的次数
 */

public class UseTimeStore {
    public static void incrementUseTime(Context context) {
        // Reads, then writes one more, e.g. 3 becomes 4. apply updates memory at once and saves to
        // disk in the background, so getUseTime sees 4 right away.
        int currentTimes =
                getPrefInt(context, "APP_USE_TIME", "USE_TIME", 0);
        putPrefInt(context, "APP_USE_TIME", "USE_TIME", currentTimes + 1);
    }

    public static int getUseTime(Context context) {
        return getPrefInt(context, "APP_USE_TIME", "USE_TIME", 0);
    }

    /**
     * The null branch returns defaultVal, the same result as a missing key.
     */
    private static int getPrefInt(Context context, String prefs, String key, int defaultVal) {
        SharedPreferences pref = getPrefs(context, prefs);
        if (pref != null) {
            return pref.getInt(key, defaultVal);
        }
        return defaultVal;
    }

    private static void putPrefInt(Context context, String prefs, String key, int value) {
        SharedPreferences pref = getPrefs(context, prefs);
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    private static SharedPreferences getPrefs(Context context, String prefs) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
    }
}
