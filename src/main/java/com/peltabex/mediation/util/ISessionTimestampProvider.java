package com.peltabex.mediation.util;

public interface ISessionTimestampProvider {
    /**
     * @return the time the session started, in ms since the epoch.
     */
    long getSessionTimestampMS();
}
