package com.peltabex.mediation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts, as text in the SDK's shared preferences.
 */
public class PersistentStorage {
    private static final String PREFS_NAME = "FuseSDKPersistentStorage";
    private final SharedPreferences mPreferences;

    public PersistentStorage(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored text, or null when nothing is stored under the key.
     */
    public String getValue(String key) {
        return mPreferences.getString(key, null);
    }

    public void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * Stored as "true" or "false".
     */
    public void setValue(String key, boolean value) {
        setValue(key, Boolean.toString(value));
    }
}
