package com.peltabex.mediation.util;

import java.util.HashMap;

/**
 * Reads the text values of a map as other types.
 */
public class HashMapCaster {
    private final HashMap<String, String> mValues;

    public HashMapCaster(HashMap<String, String> values) {
        mValues = values != null ? values : new HashMap<String, String>();
    }

    public String get(String key) {
        return mValues.get(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A missing or non-numeric value gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(mValues.get(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "1" and "true" (any case) are true, anything else false.
     */
    public boolean getBool(String key) {
        String value = mValues.get(key);
        return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("true"));
    }
}
