/*
 * Drives FuseSDK against a local mediation server. init sends the session start as action 1 with
 * game id and platform, and a later user-age request, action 12, carries the session id and
 * reaches its ActionListener. An unreachable server becomes sessionLoginError, and an unparsable
 * reply becomes onActionRequestFailed. Each test uses a fresh ServerTestSupport that is stopped
 * after it.
 */
package com.peltabex.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuseSDKTest {
    private ServerTestSupport mSupport;
    private String mOutcome;
    /**
     * Records one line per outcome, led by the owner given to the listener, so a test checks both
     * which callback ran and that the owner is passed back.
     */
    private final Action.ActionListener<String> mListener = new Action.ActionListener<String>("owner") {
        public void onActionRequestCompleted(String owner, Response response) {
            mOutcome = owner + " completed " + response.requestActions.get(0).actionType;
        }

        public void onActionRequestFailed(String owner, FuseError error) {
            mOutcome = owner + " failed " + error;
        }
    };

    @Before
    public void setUp() throws Exception {
        mSupport = new ServerTestSupport("<reply actions='1'><session><id>${session_id}</id></session></reply>");
    }

    @After
    public void tearDown() {
        mSupport.stop();
    }

    private String ageOutcome(int age) {
        // Cleared first so that the wait ends only on this request's outcome, not on an earlier
        // one.
        mOutcome = null;
        ServerTestSupport.api().registerUserAge(age, mListener);
        ServerTestSupport.waitUntil(() -> mOutcome != null);
        return mOutcome;
    }

    @Test
    public void requestsCarryGameAndPlatformAndSessionAndReachTheirListener() {
        // Set before init so that the session start request already carries it.
        FuseSDK.setPlatform("peltabex-unity-android");
        mSupport.init();
        mSupport.listener.waitFor("sessionStartReceived");
        assertEquals("game-1;peltabex-unity-android;", mSupport.sent(1, "game_id") + mSupport.sent(1, "platform"));
        assertEquals("owner completed USER_AGE", ageOutcome(30));
        // The session start goes out with no session id, since String.valueOf of the missing
        // parameter gives "null". The age request carries a 36-character id of hex digits and
        // hyphens taken from the session reply.
        assertTrue(mSupport.sent(1, "session_id").equals("null;") && mSupport.sent(12, "session_id").matches("[0-9a-f-]{36};"));
    }

    @Test
    public void failedSessionStartReachesSessionLoginError() {
        // Stopping the server before init makes the session start fail at the connection, which is
        // reported as REQUEST_FAILED.
        mSupport.stop();
        mSupport.init();
        assertEquals("sessionLoginError REQUEST_FAILED", mSupport.listener.waitFor("sessionLoginError"));
    }

    @Test
    public void serverErrorReachesTheListener() throws Exception {
        mSupport.init();
        // Waiting for the session start request before swapping the replies keeps it answered by
        // the good reply. Only the age request gets the broken XML, and its age still reaches the
        // server.
        mSupport.waitForRequests(1, 1);
        mSupport.setReplies("<reply>not xml");
        assertEquals("owner failed SERVER_ERROR", ageOutcome(30));
        assertEquals("30;", mSupport.sent(12, "age"));
    }
}
