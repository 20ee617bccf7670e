package app.core;

import android.util.Log;

/**
 * Debug log that writes only while enabled is true.
 */
public class Logger {
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
