package com.peltabex.mediation;

/**
 * Debug state of the SDK.
 */
public class FuseDebug {
    private boolean mSessionStarted;

    public void setSessionStarted() {
        mSessionStarted = true;
    }
}
