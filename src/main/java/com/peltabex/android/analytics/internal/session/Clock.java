package com.peltabex.android.analytics.internal.session;

/**
 * The system clock, in seconds.
 */
public class Clock {

    public long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
