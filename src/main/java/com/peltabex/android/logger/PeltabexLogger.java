package com.peltabex.android.logger;

import android.util.Log;

/**
 * Writes to android.util.Log. Debug is enabled by the log level of the tag "Peltabex"
 * (adb shell setprop log.tag.Peltabex DEBUG).
 */
public class PeltabexLogger {

    private static final String TAG = "Peltabex";

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void w(String tag, String message) {
        Log.w(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
