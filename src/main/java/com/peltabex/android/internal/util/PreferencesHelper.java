/*
 * Static wrappers over one private SharedPreferences file, fetched again on each call from the
 * given context. Getters return the supplied default when the key is missing. Each writer commits
 * its single change with apply, which updates the in-memory values at once and writes to disk in
 * the background, so a read right after a write sees the new value.
 */
package com.peltabex.android.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the values of the Peltabex preferences file.
 */
public final class PreferencesHelper {

    private static final String PREFERENCES_NAME = "com.peltabex.android";

    private PreferencesHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * Removes the key, so later getters return their default and contains gives false.
     */
    public static void clear(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
