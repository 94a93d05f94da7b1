package com.peltabex.android.analytics.session;

/**
 * The current session's one-based number and start time (seconds).
 */
public class PeltabexUserSessionInfo {

    /**
     * No session has started.
     */
    public static final PeltabexUserSessionInfo NONE = new PeltabexUserSessionInfo(0, 0);

    public final int sessionNum;

    public final long sessionStart;

    public PeltabexUserSessionInfo(int sessionNum, long sessionStart) {
        this.sessionNum = sessionNum;
        this.sessionStart = sessionStart;
    }
}
