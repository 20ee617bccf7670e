/*
 * Stores and reads typed app settings by key, and treats a null Context as an empty store for
 * lookups and removals. Reads first confirm that the key exists in the "config" file and then
 * fetch it through PreferenceStore using a type name, so a caller passes a name such as "int" to
 * getAsString.
 */
package com.video.light.best.callflash.provider;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.PreferenceStore;

import java.util.Map;

/**
 * Writes and typed reads go through PreferenceStore, while contains, remove, clear and getAll use
 * the "config" SharedPreferences file directly.
 */
class ConfigPreferences {

    private static SharedPreferences getPrefs(final Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Only Boolean, String, Integer, Long and Float values are written. A null value or any other
     * type, such as a Double, falls through every check and stores nothing. The lock is held on
     * the class, so concurrent puts run one at a time, while reads take no lock.
     */
    static synchronized <T> void put(final Context context, final String key, final T value) {
        if (value instanceof Boolean) {
            PreferenceStore.getInstance(context).put(key, (Boolean) value);
        }
        if (value instanceof String) {
            PreferenceStore.getInstance(context).put(key, (String) value);
        }
        if (value instanceof Integer) {
            PreferenceStore.getInstance(context).put(key, (Integer) value);
        }
        if (value instanceof Long) {
            PreferenceStore.getInstance(context).put(key, (Long) value);
        }
        if (value instanceof Float) {
            PreferenceStore.getInstance(context).put(key, (Float) value);
        }
    }

    /**
     * String concatenation turns a null result into the text "null". A missing key or an unknown
     * type name therefore gives "null" rather than null.
     */
    static String getAsString(final Context context, final String key, final String valueType) {
        return get(context, key, valueType) + "";
    }

    /**
     * Type names match ignoring case, so "INT" and "int" both read an integer. A missing key
     * returns null before any default such as 0 or false is used, and an unrecognised type name
     * also returns null.
     */
    private static Object get(final Context context, final String key, final String valueType) {
        if (!contains(context, key)) {
            return null;
        }
        if (valueType.equalsIgnoreCase("string")) {
            return PreferenceStore.getInstance(context).get(key, null);
        }
        if (valueType.equalsIgnoreCase("boolean")) {
            return PreferenceStore.getInstance(context).get(key, false);
        }
        if (valueType.equalsIgnoreCase("int")) {
            return PreferenceStore.getInstance(context).get(key, 0);
        }
        if (valueType.equalsIgnoreCase("long")) {
            return PreferenceStore.getInstance(context).get(key, 0L);
        }
        if (valueType.equalsIgnoreCase("float")) {
            return PreferenceStore.getInstance(context).get(key, 0f);
        }
        if (valueType.equalsIgnoreCase("string_set")) {
            return PreferenceStore.getInstance(context).get(key, null);
        }
        return null;
    }

    /**
     * Checks the raw "config" file, and a null Context reports false.
     */
    static boolean contains(final Context context, final String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.contains(key);
    }

    static void remove(final Context context, final String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // commit writes to disk before returning, so a read that follows sees the key removed.
        editor.commit();
    }

    static void clear(final Context context) {
        final SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        editor.commit();
    }

    static Map<String, ?> getAll(final Context context) {
        return getPrefs(context).getAll();
    }
}
