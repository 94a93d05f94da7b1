package com.peltabex.mediation.log;

import android.util.Log;

/**
 * The SDK's logger over android.util.Log. Verbose and debug lines are written only while debug
 * logging is on (init option FuseSDKOption_EnableDebugLogging); warnings and errors always are.
 */
public class FuseLog {

    private static boolean sDebugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static void v(String tag, String message) {
        if (sDebugEnabled) {
            Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (sDebugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /**
     * An error meant for the game's developer, such as a newer SDK being available.
     */
    public static void public_e(String tag, String message) {
        Log.e(tag, message);
    }
}
