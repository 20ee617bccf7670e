package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's "config" SharedPreferences file, the same file ConfigPreferences reads.
 */
public class PreferenceStore {
    private static PreferenceStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private PreferenceStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * One store per application context; a new application gets a new store.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new PreferenceStore(app);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns null when the key was never written.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Stores a Boolean, String, Integer, Long or Float under its own type; other values are
     * ignored.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            return;
        }
        editor.apply();
    }

    /**
     * Reads the key with the type of the default; a null default reads a String.
     */
    public Object get(String key, Object def) {
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return prefs.getFloat(key, (Float) def);
        }
        return prefs.getString(key, (String) def);
    }
}
