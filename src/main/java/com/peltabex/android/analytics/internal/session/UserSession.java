/*
 * Defines the session snapshot used by analytics: the current user ID, a JSON summary of the
 * session and a way to persist elapsed duration. The string constants are the per-user preference
 * key parts that implementations join into full keys. UserChanged is a plain holder of the
 * previous and new user IDs.
 */
package com.peltabex.android.analytics.internal.session;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Internal representation of a user's session.
 */
public interface UserSession {

    String PREFERENCES_KEY_PREFIX_USER_SESSION = "user_session";
    String PREFERENCES_KEY_CURRENT_USER = "current_user";
    String PREFERENCES_KEY_SESSION_NUM = "session_num";
    String PREFERENCES_KEY_CURRENT_SESSION_DURATION = "current_session_duration";
    String PREFERENCES_KEY_SESSION_START_TS = "session_start_ts";
    String PREFERENCES_KEY_PAST_SESSION_TIME = "past_session_time";
    String PREFERENCES_KEY_LAST_KNOWN_SESSION_TIME = "last_known_session_time";
    String PREFERENCES_KEY_INSTALL_TIME = "install_ts";

    /**
     * Session numbers count up from this offset, so the first stored session is offset plus one.
     */
    int SESSION_NUM_BASE_OFFSET = 0;

    String getCurrentUserID();

    JsonObject getUserSessionObject();

    void updateDuration(Context context, long time);

    /**
     * Event describing a change of the current user.
     */
    class UserChanged {

        public final String fromId;
        public final String toId;

        public UserChanged(final String fromId, final String toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }
}
