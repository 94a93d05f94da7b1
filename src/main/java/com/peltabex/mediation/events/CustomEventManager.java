/*
 * Checks custom event ids against fixed ranges before passing them to the API: int values use ids
 * 1 to 10 and String values use ids 11 to 20. Each method returns false and logs a public error
 * when the id is out of range, and returns true once the event has been handed to the API.
 */
package com.peltabex.mediation.events;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;
import com.peltabex.mediation.log.FuseLog;

public class CustomEventManager {

    private static final String TAG = "CustomEvents";
    private final API mApi;

    public CustomEventManager(@NonNull API api) {
        mApi = api;
    }

    /**
     *
     * @param id a value from 1 to 10
     * @param data the event's value.
     */
    public boolean registerCustomEvent(@IntRange(from=1, to=10) int id, int data) {
        // @IntRange is only a lint hint, so this check is what stops an out-of-range id from
        // reaching the API at runtime.
        if (id < 1 || id > 10) {
            FuseLog.public_e(TAG, "Custom event id for ints must be between 1 and 10.");
            return false;
        }
        mApi.registerCustomEvent(id, data, null);
        return true;
    }

    /**
     *
     * @param id a value from 11 to 20
     * @param data the event's value.
     */
    public boolean registerCustomEvent(@IntRange(from=11, to=20) int id, @NonNull String data) {
        // This range does not overlap the int range, so an id on its own identifies the type of
        // its value.
        if (id < 11 || id > 20) {
            FuseLog.public_e(TAG, "Custom event id for Strings must be between 11 and 20.");
            return false;
        }
        mApi.registerCustomEvent(id, data, null);
        return true;
    }

}
