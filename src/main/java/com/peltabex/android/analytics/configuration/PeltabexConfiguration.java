/*
 * Pairs a scope name with its configuration text. Equality and hash use the scope alone, through
 * String.valueOf, so two instances with the same scope but different text are equal, and a null
 * scope compares as the text "null".
 */
package com.peltabex.android.analytics.configuration;

/**
 * A configuration (JSON text) for one scope. The data store keeps one configuration per scope.
 */
public class PeltabexConfiguration {

    private final String mScope;

    private final String mConfiguration;

    public PeltabexConfiguration(String scope, String configuration) {
        mScope = scope;
        mConfiguration = configuration;
    }

    public String getScope() {
        return mScope;
    }

    public String getConfiguration() {
        return mConfiguration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PeltabexConfiguration && String.valueOf(mScope).equals(String.valueOf(((PeltabexConfiguration) o).mScope));
    }

    @Override
    public int hashCode() {
        return String.valueOf(mScope).hashCode();
    }
}
