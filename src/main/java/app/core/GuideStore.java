/*
 * Stores two one-way guide flags in the private preference file "guide_sp". The mark methods set a
 * flag to true and the is methods read it, defaulting to false when it was never set.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideStore {
    private static String PREFS_NAME = "guide_sp";

    public static void markGuideItemSet(Context context) {
        // commit writes synchronously, so a read right after marking sees true. No method resets
        // either flag.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("guide_item_set", true);
            editor.commit();
        }
    }

    public static boolean isGuideItemSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The null branch returns false, the same value as an unset key.
        if (sp != null) {
            return sp.getBoolean("guide_item_set", false);
        }
        return false;
    }

    public static void markGuideSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("guide_set", true);
            editor.commit();
        }
    }

    public static boolean isGuideSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean("guide_set", false);
        }
        return false;
    }
}
