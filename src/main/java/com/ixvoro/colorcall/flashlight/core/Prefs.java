/*
 * Gives static access to one named SharedPreferences file. init must be called first with a
 * context and a file name, and it keeps the application context. Each getBoolean call checks that
 * state and throws IllegalStateException if init has not run or the name is empty. For a missing
 * key it returns false.
 */
package com.ixvoro.colorcall.flashlight.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class Prefs extends TraceLogger {
    private static Context appContext;
    private static String prefsName;

    static {
        // Runs when the class loads and writes debug log lines.
        logFloatChar(2143, 's');
        logStringDoubleFloat("m_Hqfxx_execon0", 1472, 1429);
        logMixed(1196, 1200, "m__CrkbonZb2", true);
    }

    private static void checkInitialized() {
        if (appContext == null || TextUtils.isEmpty(prefsName)) {
            throw new IllegalStateException("The Prefs class is not initialized correctly.");
        }
    }

    public static boolean getBoolean(@NonNull String key) {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(key, false);
    }

    private static SharedPreferences getPrefs() {
        checkInitialized();
        return appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void init(@NonNull Context context, @NonNull String prefsName) {
        Prefs.appContext = context.getApplicationContext();
        Prefs.prefsName = prefsName;
    }
}
