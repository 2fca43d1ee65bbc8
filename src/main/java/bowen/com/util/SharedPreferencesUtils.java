/*
 * Stores and reads single values in one private preferences file, choosing the typed accessor from
 * the boxed value so callers need no type-specific methods. Every call reaches the file through
 * BowenApp.getContext(), so the application object must exist before first use.
 */
package bowen.com.util;

import android.content.Context;
import android.content.SharedPreferences;

import bowen.com.BowenApp;

/**
 * One preferences file for the app. get reads by the runtime class of the default, put writes by
 * the class of the value.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "bowen_prefs";

    private static SharedPreferences preferences() {
        return BowenApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The default's type must match what put stored: a key written as an int but read with a
     * String default makes getString throw ClassCastException. Other default types, such as
     * Double, fall to the string branch, so get("k", 1.5) returns a String.
     */
    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = preferences();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes in as a null string, which the editor treats as removing the key,
            // so a later get returns the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates memory at once and writes the file in the background, so a following get
        // already sees the new value.
        editor.apply();
    }

    public static void clearAll() {
        // Clears only this file's keys, not other preference files.
        preferences().edit().clear().apply();
    }
}
