package com.peltabex.mediation.util;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

/**
 * What the ad networks need to know about the device.
 */
public class DeviceInfo {
    /** True for a large or extra-large screen. */
    public final boolean isTablet;

    public DeviceInfo(@NonNull Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isTablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
