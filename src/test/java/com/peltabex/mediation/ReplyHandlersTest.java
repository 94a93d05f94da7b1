/*
 * Checks how FuseSDK applies parts of a server reply: game configuration and messages, per-action
 * enabling, a changed API address, which response times are reported, the newer-version log, and
 * expiry of cached VAST files. Each test writes reply elements into the server settings, runs init
 * and waits for the session start. It then sends user age or gender requests so that later replies
 * are read and handled. The server counts requests per action id, and 12 is user age.
 */
package com.peltabex.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.Response;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import mediationserver.MediationServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The reply components and handlers, each through a real reply of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {
    /**
     * Milliseconds in a day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private ServerTestSupport mSupport;
    /**
     * Started only by the address test; tearDown stops it when it is set.
     */
    private MediationServer mSecond;

    @After
    public void tearDown() {
        mSupport.stop();
        if (mSecond != null) {
            mSecond.stop();
        }
    }

    /** Sends one request through call; returns "completed" or "failed ERROR" once its listener ran. */
    private static String send(Consumer<Action.ActionListener<Object>> call) {
        // A one-element array lets the anonymous listener set the result, because a captured local
        // must be effectively final.
        String[] outcome = new String[1];
        call.accept(new Action.ActionListener<Object>("") {
            public void onActionRequestCompleted(Object owner, Response response) { outcome[0] = "completed"; }
            public void onActionRequestFailed(Object owner, FuseError error) { outcome[0] = "failed " + error; }
        });
        ServerTestSupport.waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    private static String age(int age) {
        return send(l -> ServerTestSupport.api().registerUserAge(age, l));
    }

    private void start(String replies) throws Exception {
        mSupport = new ServerTestSupport(replies);
        mSupport.init();
        mSupport.listener.waitFor("sessionStartReceived");
    }

    @Test
    public void shippedSettingsGiveConfigAndMessagesAndRepliesWithoutThemKeepThem() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("stubs/mediation-server-settings.xml")), StandardCharsets.UTF_8);
        // The shipped file wraps its replies in <settings>, which ServerTestSupport adds again, so
        // only the text between the tags is kept; 10 is the length of "<settings>".
        start(settings.substring(settings.indexOf("<settings>") + 10, settings.lastIndexOf("</settings>")));
        assertEquals("gameConfigurationReceived", mSupport.listener.waitFor("gameConfigurationReceived"));
        assertEquals("3", FuseSDK.sGameConfigManager.getGameConfig().get("lives"));
        assertEquals("Welcome", FuseSDK.sNotificationManager.getMessages()[0].title);

        // This reply has an empty game_config and no messages. Afterwards the config value and the
        // single message remain, so a reply without them leaves both as they were.
        mSupport.setReplies("<reply><game_config/></reply>");
        assertEquals("completed", age(30));
        assertEquals("3", FuseSDK.sGameConfigManager.getGameConfig().get("lives"));
        assertEquals(1, FuseSDK.sNotificationManager.getMessages().length);
    }

    @Test
    public void actionDisabledByReplyIsNotSentUntilEnabledAgain() throws Exception {
        start("<reply actions='1'><actions><action id='12' enabled='0'/></actions></reply>"
                + "<reply actions='11'><actions><action id='12' enabled='1'/></actions></reply>");
        // The session reply disabled action 12, so the age request fails with REQUEST_FAILED and
        // never reaches the server.
        assertEquals("failed REQUEST_FAILED", age(30));
        assertEquals(0, mSupport.server.received(12).size());
        // The gender request draws the second reply, which enables action 12 again, so the next
        // age request is sent and arrives with 31.
        send(l -> ServerTestSupport.api().registerUserGender(1, l));
        assertEquals("completed", age(31));
        assertEquals("31;", mSupport.sent(12, "age"));
    }

    @Test
    public void laterRequestsGoToTheAddressTheReplyGives() throws Exception {
        File settings = File.createTempFile("second", ".xml");
        settings.deleteOnExit();
        // The second server's only reply is an empty element.
        Files.writeString(settings.toPath(), "<settings><reply><a/></reply></settings>");
        mSecond = new MediationServer();
        // Port 0 lets the server pick a free port, which start returns.
        int port = mSecond.start(settings, 0);
        // The session reply's dns entry named api points at the second server, so later requests
        // go there.
        start("<reply actions='1'><bootstrap><dns><entry name='api'>http://127.0.0.1:" + port + "/</entry></dns></bootstrap></reply>");
        assertEquals("completed", age(30));
        assertEquals(1, mSecond.received(12).size());
        // The age request reaches only the second server; the first server sees none.
        assertEquals(0, mSupport.server.received(12).size());
    }

    @Test
    public void responseTimesAreReportedForTheReplysActionTypesOnly() throws Exception {
        // The reply with actions='1' answers the session start, and its rta='11' limits reporting
        // to action 11, the gender request, so the age requests are not reported.
        start("<reply><response_time>0.25</response_time></reply><reply actions='1'><actions rta='11'/></reply>");
        send(l -> ServerTestSupport.api().registerUserGender(1, l));
        age(30);
        // The single request thread has sent any report of the first age before the second completes.
        age(31);
        // Exactly one action 3 report is on the server, naming action 11 and carrying the 0.25
        // from the response_time reply.
        assertEquals("11;", mSupport.sent(3, "action_id"));
        assertEquals("0.25;", mSupport.sent(3, "server_response_time"));
    }

    @Test
    public void onlyANewerVersionIsLogged() throws Exception {
        // 2.8.0 arrives with the session reply; only the log after the later replies is checked.
        start("<reply><bootstrap><api><latest>2.8.0</latest></api></bootstrap></reply>");
        mSupport.setReplies("<reply><bootstrap><api><latest>2.7.9</latest></api></bootstrap></reply>");
        age(30);
        assertFalse(ShadowLog.getLogsForTag("FuseSDK").stream().anyMatch(log -> log.msg.contains("newer")));
        mSupport.setReplies("<reply><bootstrap><api><latest>2.10.0</latest></api></bootstrap></reply>");
        // As text, "2.10.0" sorts before "2.7.9", so logging 2.10.0 while 2.7.9 was not logged
        // shows that the version parts are compared as numbers, 10 > 7.
        age(31);
        assertTrue(ShadowLog.getLogsForTag("FuseSDK").stream().anyMatch(log -> log.type == Log.ERROR
                && log.msg.equals("A newer version of the SDK is available (2.10.0)")));
    }

    @Test
    public void cachedVastFilesOlderThanTheReplysDaysAreDeleted() throws Exception {
        // Built without start, because the cache files must exist before the session reply is
        // handled.
        mSupport = new ServerTestSupport("<reply><bootstrap><ad_config><vast><expiry_days>7</expiry_days></vast></ad_config></bootstrap></reply>");
        Activity activity = mSupport.init();
        File cache = new File(activity.getCacheDir(), "fuse_vast_cache");
        cache.mkdirs();
        File old = new File(cache, "old.mp4");
        File recent = new File(cache, "recent.mp4");
        Files.write(old.toPath(), new byte[10]);
        Files.write(recent.toPath(), new byte[10]);
        // With expiry_days 7, the file that is 8 days old is past the limit and the one that is 6
        // days old is not.
        old.setLastModified(System.currentTimeMillis() - 8 * DAY_MS);
        recent.setLastModified(System.currentTimeMillis() - 6 * DAY_MS);
        // The session reply, and with it the expiry check, is handled only during this wait, after
        // both files exist with their ages.
        mSupport.listener.waitFor("sessionStartReceived");
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
