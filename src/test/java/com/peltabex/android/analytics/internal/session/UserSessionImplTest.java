/*
 * Robolectric tests of the session state that UserSessionImpl stores, with time driven through a
 * fake Clock. They cover session counting, past session time, session info and last known time,
 * plus copying data to a named user and clearing it again.
 */
package com.peltabex.android.analytics.internal.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.peltabex.android.analytics.session.PeltabexUserSessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionImplTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Seconds returned by the fake clock; a test changes it to move time forward between sessions.
     */
    private long mNow = 1000;

    private final Clock mClock = new Clock() {
        @Override
        public long currentTimeSeconds() {
            return mNow;
        }
    };

    @Test
    public void sessionsPerUser() {
        UserSession first = UserSessionImpl.incrementAndCreate(mContext, mClock);
        assertNull(first.getCurrentUserID());
        // The session started at 1000, so updating the duration at 1120 gives the 120 seconds
        // expected as past_session_time in the next session.
        first.updateDuration(mContext, 1120);
        mNow = 2000;
        UserSession second = UserSessionImpl.incrementAndCreate(mContext, mClock);
        assertEquals("{\"session_start\":2000,\"session_num\":2,\"past_session_time\":120,\"install_ts\":1000}",
                second.getUserSessionObject().toString());
        PeltabexUserSessionInfo info = UserSessionImpl.getCurrentUserSessionInfo(mContext);
        assertEquals(2, info.sessionNum);
        assertEquals(2000, info.sessionStart);
        UserSessionImpl.setLastKnownUserSessionTime(mContext, 2500);
        assertEquals(2500, UserSessionImpl.getLastKnownUserSessionTime(mContext));

        // Copies the anonymous user's data to "u" before switching to it, so u keeps the last
        // known time 2500 and the session count, and its next session is number 3.
        UserSessionImpl.cloneUserData(mContext, "peltabex.user.id.anonymous", "u");
        UserSessionImpl.setCurrentUserID(mContext, "u");
        assertEquals(2500L, UserSessionImpl.getUserInfo(mContext, "u").get("user_session.u.last_known_session_time"));
        assertEquals("u", UserSessionImpl.recreate(mContext, mClock).getCurrentUserID());
        assertEquals(3, UserSessionImpl.incrementAndCreate(mContext, mClock).getUserSessionObject().get("session_num").getAsInt());

        // Clearing the current user leaves no such user and no session info, so NONE is returned
        // again.
        UserSessionImpl.clearUserData(mContext, "u");
        assertFalse(UserSessionImpl.doesUserExist(mContext, "u"));
        assertSame(PeltabexUserSessionInfo.NONE, UserSessionImpl.getCurrentUserSessionInfo(mContext));
    }

    @Test
    public void noSessionInfoBeforeAnySession() {
        assertSame(PeltabexUserSessionInfo.NONE, UserSessionImpl.getCurrentUserSessionInfo(mContext));
        // With nothing stored, recreate still yields session number 1.
        assertEquals(1, UserSessionImpl.recreate(mContext, mClock).getUserSessionObject().get("session_num").getAsInt());
    }
}
