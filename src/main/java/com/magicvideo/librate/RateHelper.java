package com.magicvideo.librate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Rating prompt state kept in preferences: the first launch time, a launch count, the actions the
 * user has taken and whether the prompt may still be shown.
 */
public class RateHelper {
    private static final String PREFS_NAME = "librate";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_ACTION_COUNT = "action_count";
    private static final String KEY_RATE_ENABLED = "rate_enabled";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the install time on the first call; later calls keep it.
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY_INSTALL_TIME)) {
            sp.edit().putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Counts one launch and returns the new count.
     */
    public static int update(Context context) {
        int count = getLaunchCount(context) + 1;
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, count).apply();
        return count;
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Counts one action worth asking a rating for, such as applying a theme.
     */
    public static void recordAction(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt(KEY_ACTION_COUNT, sp.getInt(KEY_ACTION_COUNT, 0) + 1).apply();
    }

    /**
     * True once an action has been recorded, until the prompt is turned off.
     */
    public static boolean shouldAskRate(Context context) {
        SharedPreferences sp = prefs(context);
        return sp.getBoolean(KEY_RATE_ENABLED, true) && sp.getInt(KEY_ACTION_COUNT, 0) > 0;
    }

    public static void setRateEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_RATE_ENABLED, enabled).apply();
    }

    /**
     * Whole days since init() first ran, 0 before it has.
     */
    public static int getInstallDays(Context context) {
        long installTime = prefs(context).getLong(KEY_INSTALL_TIME, System.currentTimeMillis());
        return (int) ((System.currentTimeMillis() - installTime) / DAY_MILLIS);
    }
}
