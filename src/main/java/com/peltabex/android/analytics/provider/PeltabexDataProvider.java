package com.peltabex.android.analytics.provider;

import com.peltabex.android.PeltabexContext;

import java.util.Set;

/**
 * Supplies values by key. Providers are registered in a PeltabexContext and read back through
 * {@link #getValue(PeltabexContext, String)}.
 */
public abstract class PeltabexDataProvider {

    public Object get(String id) {
        return null;
    }

    public abstract Set<String> availableKeys();

    public static void register(PeltabexContext peltabex, PeltabexDataProvider provider) {
        peltabex.getDataProviders().add(provider);
    }

    /**
     * @return the value of the first registered provider that lists the key, null when none does.
     */
    public static Object getValue(PeltabexContext peltabex, String key) {
        for (PeltabexDataProvider provider : peltabex.getDataProviders()) {
            if (provider.availableKeys().contains(key)) {
                return provider.get(key);
            }
        }
        return null;
    }
}
