/*
 * Keeps per-user session counters in preferences through PreferencesHelper and builds immutable
 * snapshots from them. Every key has the form user_session.<userId>.<field>, so each user,
 * including the anonymous placeholder ID used when no current user is stored, has its own set of
 * values. incrementAndCreate starts a session: it bumps the stored number, stamps the start time
 * and folds the previous session's recorded duration into the lifetime total. recreate reloads
 * these values unchanged, falling back to incrementAndCreate when the record is incomplete.
 * updateDuration writes the running duration that the next incrementAndCreate folds in.
 */
package com.peltabex.android.analytics.internal.session;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peltabex.android.analytics.session.PeltabexUserSessionInfo;
import com.peltabex.android.internal.util.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Internal representation of a user's session.
 */
public class UserSessionImpl implements UserSession {

    private final String mUserID;

    private final Integer mSessionNum;

    /**
     * Start of this session; updateDuration subtracts it from the time it is given, so both must
     * use the same clock units.
     */
    private final Long mSessionStartTs;

    /**
     * Sum of earlier sessions' durations as folded in by incrementAndCreate; the running session
     * is not included.
     */
    private final Long mLifetimeSessionDuration;

    private final Long mInstallTime;

    private UserSessionImpl(final String userID,
                            final Integer sessionNum,
                            final Long sessionStartTs,
                            final Long allSessionDurationTime,
                            final Long installTime) {
        // The anonymous user is exposed as a null user ID
        mUserID = "peltabex.user.id.anonymous".equals(userID) ? null : userID;
        mSessionNum = sessionNum;
        mSessionStartTs = sessionStartTs;
        mLifetimeSessionDuration = allSessionDurationTime;
        mInstallTime = installTime;
    }

    /**
     * Restores the current user's stored session, or starts a new one if the user has no stored session.
     */
    public static UserSession recreate(final Context context, final Clock clock) {
        final String userId = getCurrentUserID(context);

        // A user counts as existing only when the session number, start time and install time are
        // all stored. A partial record, such as one left by cloneUserData from a source without an
        // install time, starts a fresh session instead.
        if (!doesUserExist(context, userId)) {
            return incrementAndCreate(context, clock);
        }

        final long now = clock.currentTimeSeconds();
        // The existence check already guaranteed the number, start and install keys, so those
        // defaults never apply here. Only the lifetime total can be missing, and it then reads as
        // 0. The stored duration is left untouched so a later incrementAndCreate can still fold it
        // in.
        final int sessionNum = PreferencesHelper.getInt(context, getUserSessionNumberKey(userId), SESSION_NUM_BASE_OFFSET + 1);
        final long startTs = PreferencesHelper.getLong(context, getUserSessionTimestampKey(userId), now);
        final long sessionTime = PreferencesHelper.getLong(context, getUserSessionLifetimeSessionTimeKey(userId), 0);
        final long installTime = PreferencesHelper.getLong(context, getUserSessionInstallTimeKey(userId), now);

        return new UserSessionImpl(userId, sessionNum, startTs, sessionTime, installTime);
    }

    /**
     * This should be called on new starts to increment the session number and update the session timestamp.
     */
    public static UserSession incrementAndCreate(final Context context, final Clock clock) {
        final String userId = getCurrentUserID(context);

        final long now = clock.currentTimeSeconds();

        // Install time is written only on a user's first session; later sessions keep the stored
        // value.
        if (!PreferencesHelper.contains(context, getUserSessionInstallTimeKey(userId))) {
            PreferencesHelper.putLong(context, getUserSessionInstallTimeKey(userId), now);
        }

        // Read back instead of reusing now so an existing install time wins; on the first session
        // it equals now.
        final long installTime = PreferencesHelper.getLong(context, getUserSessionInstallTimeKey(userId), now);

        // A missing number reads as 0, so the first session becomes 1; a stored 4 becomes 5 and is
        // written back.
        final int sessionNum = PreferencesHelper.getInt(context, getUserSessionNumberKey(userId), SESSION_NUM_BASE_OFFSET) + 1;
        PreferencesHelper.putInt(context, getUserSessionNumberKey(userId), sessionNum);

        PreferencesHelper.putLong(context, getUserSessionTimestampKey(userId), now);

        // The previous session's duration, written by updateDuration, is added to the lifetime
        // total and then reset to 0, so it is counted once. For example, total 300 and duration
        // 120 give 420 with duration 0. A second call without an updateDuration in between adds
        // nothing.
        final long duration = PreferencesHelper.getLong(context, getUserSessionDurationKey(userId), 0);
        final long allSessionDurationTime = PreferencesHelper.getLong(context, getUserSessionLifetimeSessionTimeKey(userId), 0) + duration;

        PreferencesHelper.putLong(context, getUserSessionDurationKey(userId), 0);
        PreferencesHelper.putLong(context, getUserSessionLifetimeSessionTimeKey(userId), allSessionDurationTime);

        return new UserSessionImpl(userId, sessionNum, now, allSessionDurationTime, installTime);
    }

    /**
     * Returns the anonymous placeholder when no current user is stored, so anonymous data gets its
     * own keys. The snapshot constructor maps that placeholder to null.
     */
    public static
    @NonNull
    String getCurrentUserID(final Context context) {
        return PreferencesHelper.getString(context, PREFERENCES_KEY_CURRENT_USER, "peltabex.user.id.anonymous");
    }

    /**
     * Only records the ID. A user with no stored session data gets a new session from
     * incrementAndCreate on the next recreate.
     */
    public static void setCurrentUserID(final Context context, @NonNull final String userID) {
        PreferencesHelper.putString(context, PREFERENCES_KEY_CURRENT_USER, userID);
    }

    public static PeltabexUserSessionInfo getCurrentUserSessionInfo(final Context context) {
        final String userId = getCurrentUserID(context);

        final int sessionNum = PreferencesHelper.getInt(context, getUserSessionNumberKey(userId), SESSION_NUM_BASE_OFFSET);
        final long startTs = PreferencesHelper.getLong(context, getUserSessionTimestampKey(userId), 0);

        // Unlike recreate, no fallbacks are applied. A user whose number and start are missing or
        // 0, for example after cloning from an empty user, yields NONE.
        if (sessionNum > SESSION_NUM_BASE_OFFSET && startTs > 0) {
            // Return one based session num
            return new PeltabexUserSessionInfo(sessionNum, startTs);
        } else {
            return PeltabexUserSessionInfo.NONE;
        }
    }

    /**
     * Stored per current user; reads 0 when never set.
     */
    public static long getLastKnownUserSessionTime(final Context context) {
        return PreferencesHelper.getLong(context, getUserSessionLastKnownTimeKey(getCurrentUserID(context)), 0);
    }

    public static void setLastKnownUserSessionTime(final Context context, final long time) {
        PreferencesHelper.putLong(context, getUserSessionLastKnownTimeKey(getCurrentUserID(context)), time);
    }

    /**
     * Check whether session data is stored for the user
     *
     * @param context The context for accessing preferences
     * @param userID  The user ID to examine
     * @return true if the user already exists, false otherwise
     */
    public static boolean doesUserExist(final Context context, @NonNull final String userID) {
        final boolean hasSessionNum = PreferencesHelper.contains(context, getUserSessionNumberKey(userID));
        final boolean hasStartTs = PreferencesHelper.contains(context, getUserSessionTimestampKey(userID));
        final boolean hasInstallTs = PreferencesHelper.contains(context, getUserSessionInstallTimeKey(userID));

        return hasSessionNum && hasStartTs && hasInstallTs;
    }

    /**
     * Removes all six per-user keys, so doesUserExist becomes false and the next recreate starts
     * again at session 1.
     */
    public static void clearUserData(final Context context, final String userID) {
        PreferencesHelper.clear(context, getUserSessionNumberKey(userID));
        PreferencesHelper.clear(context, getUserSessionTimestampKey(userID));
        PreferencesHelper.clear(context, getUserSessionLifetimeSessionTimeKey(userID));
        PreferencesHelper.clear(context, getUserSessionDurationKey(userID));
        PreferencesHelper.clear(context, getUserSessionLastKnownTimeKey(userID));
        PreferencesHelper.clear(context, getUserSessionInstallTimeKey(userID));
    }

    /**
     * Copies the six values from one user's keys to another's, overwriting the target. Missing
     * source values are written as 0.
     */
    public static void cloneUserData(final Context context, final String fromUserID, final String toUserID) {
        final int sessionNum = PreferencesHelper.getInt(context, getUserSessionNumberKey(fromUserID), 0);
        final long ts = PreferencesHelper.getLong(context, getUserSessionTimestampKey(fromUserID), 0);
        final long sessionTime = PreferencesHelper.getLong(context, getUserSessionLifetimeSessionTimeKey(fromUserID), 0);
        final long duration = PreferencesHelper.getLong(context, getUserSessionDurationKey(fromUserID), 0);
        final long lastKnown = PreferencesHelper.getLong(context, getUserSessionLastKnownTimeKey(fromUserID), 0);
        final long installTs = PreferencesHelper.getLong(context, getUserSessionInstallTimeKey(fromUserID), 0);

        PreferencesHelper.putInt(context, getUserSessionNumberKey(toUserID), sessionNum);
        PreferencesHelper.putLong(context, getUserSessionTimestampKey(toUserID), ts);
        PreferencesHelper.putLong(context, getUserSessionLifetimeSessionTimeKey(toUserID), sessionTime);
        PreferencesHelper.putLong(context, getUserSessionDurationKey(toUserID), duration);
        PreferencesHelper.putLong(context, getUserSessionLastKnownTimeKey(toUserID), lastKnown);
        // Install time is copied only when positive, so a target keeps its own install time if the
        // source has none. Whether doesUserExist holds for the target then depends on that.
        if (installTs > 0) {
            PreferencesHelper.putLong(context, getUserSessionInstallTimeKey(toUserID), installTs);
        }
    }

    /**
     * Snapshot of the user's six raw values keyed by their full preference keys, with 0 for
     * missing ones. The anonymous HashMap subclass fills itself in its initializer, capturing
     * context and userID.
     */
    public static Map<String, Object> getUserInfo(final Context context, final String userID) {
        return new HashMap<String, Object>() {
            {
                put(getUserSessionNumberKey(userID), PreferencesHelper.getInt(context, getUserSessionNumberKey(userID), 0));
                put(getUserSessionTimestampKey(userID), PreferencesHelper.getLong(context, getUserSessionTimestampKey(userID), 0));
                put(getUserSessionLifetimeSessionTimeKey(userID), PreferencesHelper.getLong(context, getUserSessionLifetimeSessionTimeKey(userID), 0));
                put(getUserSessionDurationKey(userID), PreferencesHelper.getLong(context, getUserSessionDurationKey(userID), 0));
                put(getUserSessionLastKnownTimeKey(userID), PreferencesHelper.getLong(context, getUserSessionLastKnownTimeKey(userID), 0));
                put(getUserSessionInstallTimeKey(userID), PreferencesHelper.getLong(context, getUserSessionInstallTimeKey(userID), 0));
            }
        };
    }

    @Nullable
    @Override
    public String getCurrentUserID() {
        return mUserID;
    }

    @Override
    public JsonObject getUserSessionObject() {
        JsonObject object = new JsonObject();
        object.addProperty("session_start", mSessionStartTs);
        object.addProperty("session_num", mSessionNum);
        object.addProperty("past_session_time", mLifetimeSessionDuration);
        object.addProperty("install_ts", mInstallTime);

        return object;
    }

    @Override
    public void updateDuration(final Context context, final long now) {
        PreferencesHelper.putLong(context, getUserSessionDurationKey(getCurrentUserID(context)), now - mSessionStartTs);
    }

    /**
     * Each key joins the prefix, user ID and field with dots, for example
     * user_session.abc.session_num.
     */
    private static String getUserSessionNumberKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_SESSION_NUM;
    }

    private static String getUserSessionTimestampKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_SESSION_START_TS;
    }

    private static String getUserSessionLifetimeSessionTimeKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_PAST_SESSION_TIME;
    }

    private static String getUserSessionDurationKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_CURRENT_SESSION_DURATION;
    }

    private static String getUserSessionLastKnownTimeKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_LAST_KNOWN_SESSION_TIME;
    }

    private static String getUserSessionInstallTimeKey(final String userID) {
        return PREFERENCES_KEY_PREFIX_USER_SESSION + '.' + userID + '.' + PREFERENCES_KEY_INSTALL_TIME;
    }
}
