package com.peltabex.mediation.push;

import com.peltabex.mediation.log.FuseLog;

/**
 * Push notifications: they are only taken once a session has started.
 */
public class PushNotificationManager {
    private static final String TAG = "PushNotificationManager";
    private boolean mSessionStarted;

    public void onSessionStarted() {
        mSessionStarted = true;
        FuseLog.d(TAG, "Session started, push notifications enabled");
    }

    public boolean isSessionStarted() {
        return mSessionStarted;
    }
}
