/*
 * Checks the mediation partner inside the Peltabex marketplace extension under Robolectric. A fuse
 * partner configuration written to the data store starts an SDK session against a local mediation
 * server, login failures are retried up to a configured count, and the internal SDK listener turns
 * ad callbacks into content events on the core bus. start must keep its order: the server comes
 * before PeltabexContext.start so the server URL meta-data is in place, and the configuration is
 * written only after the activity has resumed. Server and log state are checked through
 * ServerTestSupport and ShadowLog.
 */
package com.peltabex.android.mediation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexMarketplaceExtension;
import com.peltabex.android.analytics.configuration.PeltabexConfiguration;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;
import com.peltabex.android.mediation.internal.content.MediationContentMediator.MediationContentEvent;
import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.RewardedInfo;
import com.peltabex.mediation.ServerTestSupport;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /**
     * Filled by onContentEvent in the order events are posted on the bus; only the bus test
     * registers this object, so the list stays empty in the other tests.
     */
    private final List<MediationContentEvent> mEvents = new ArrayList<>();

    private ServerTestSupport mSupport;

    private PeltabexContext mPeltabex;

    private Mediation mMediation;

    @Subscribe
    public void onContentEvent(MediationContentEvent event) {
        mEvents.add(event);
    }

    /**
     * Takes the first partner the partner manager holds and casts it to Mediation, so the tests
     * depend on the fuse mediation partner coming first in that collection.
     */
    private static Mediation mediation(PeltabexContext peltabex) {
        return (Mediation) ((PartnerManager) ((PeltabexMarketplaceExtension) peltabex.getPeltabexExtension(
                PeltabexMarketplaceExtension.EXTENSION_NAME)).getApi()).getAllPartners().iterator().next();
    }

    private void createFuseConfig(String fuseData) {
        // fuseData is spliced in as raw text, so it must itself be a JSON value; the stored
        // configuration always holds a single partner, fuse.
        mPeltabex.getDataStore().create(new PeltabexConfiguration("peltabex.configuration.marketplace.partners",
                "{\"partners\":[{\"partner_name\":\"fuse\",\"partner_data\":" + fuseData + "}]}"));
    }

    /**
     * Starts Peltabex from a created activity, as the README's onCreate does, against the stand-in
     * server; the activity then starts and resumes, and a fuse partners configuration is handed over.
     */
    private void start(String replies, String fuseData) throws Exception {
        mSupport = new ServerTestSupport(replies);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        mPeltabex = PeltabexContext.start(activity.get());
        mMediation = mediation(mPeltabex);
        activity.start().resume();
        createFuseConfig(fuseData);
    }

    private static long logged(String prefix) {
        // Counts the lines under the Mediation tag that begin with prefix; ShadowLog keeps lines
        // for the whole test, so a count grows with each retry.
        return ShadowLog.getLogsForTag("Mediation").stream().filter(log -> log.msg.startsWith(prefix)).count();
    }

    @After
    public void stopServer() {
        // The bus test never calls start, so mSupport is null there.
        if (mSupport != null) {
            mSupport.stop();
        }
    }

    @Test
    public void fuseConfigStartsSdkSessionAndMarksPartnerInitialized() throws Exception {
        // A config without a game id sends nothing; the next one, with it, starts the session.
        start("<reply actions=\"1\"><session><id>${session_id}</id></session></reply>", "{\"sdk.plugin\":\"unity\"}");
        // This second configuration adds game_id. sent(1, ...) returns one value followed by ';',
        // which shows that exactly one session request went out and none for the first
        // configuration; the plugin value unity:5.0 yields the platform peltabex-unity-android.
        createFuseConfig("{\"game_id\":\"g1\",\"sdk.plugin\":\"unity:5.0\"}");
        assertTrue(ServerTestSupport.waitUntil(() -> mMediation.isInitialized()));
        // Initialization leaves exactly one content mediator in the context.
        assertEquals(1, mPeltabex.getContentMediators().size());
        assertEquals("g1;", mSupport.sent(1, "game_id"));
        assertEquals("peltabex-unity-android;", mSupport.sent(1, "platform"));
    }

    @Test
    public void loginErrorRetriesUpToMaxInitRetries() throws Exception {
        // The reply is not well-formed XML, so every session request fails to log in; with
        // max_init_retries 1 the partner makes the first attempt plus one retry.
        start("<reply><broken</reply>", "{\"game_id\":\"g1\",\"max_init_retries\":1}");
        // Two login errors, two logged sends and two requests seen by the server make 1 + 1
        // attempts, and once the retry is used up the partner stays uninitialized.
        assertTrue(ServerTestSupport.waitUntil(() -> logged("onSessionLoginError") == 2));
        assertEquals(2, logged("Sent internal mediation SDK session request"));
        assertEquals(2, mSupport.waitForRequests(1, 2).size());
        assertFalse(mMediation.isInitialized());
    }

    @Test
    public void listenerPostsAdEventsOnTheBus() {
        // Starts on the application rather than an activity, with no server, because only the path
        // from listener to bus is exercised.
        PeltabexContext peltabex = PeltabexContext.start(RuntimeEnvironment.getApplication());
        // Registering this test makes onContentEvent receive every MediationContentEvent posted on
        // the core bus.
        peltabex.getCoreComponent().bus().register(this);
        FuseSDKListener listener = mediation(peltabex).createInternalListener();

        listener.adAvailabilityResponse(true, "net", 7);
        listener.adFailedToDisplay();
        listener.adDidShow(1, 2);
        listener.rewardedAdCompleteWithObject(new RewardedInfo());
        listener.adWillClose();

        List<MediationContentEvent.Type> types = new ArrayList<>();
        for (MediationContentEvent event : mEvents) {
            types.add(event.type);
        }
        // One event comes per callback, in call order; only the availability event's fields are
        // checked, and its advertiser name and error code are copied from the arguments.
        assertEquals("[AD_AVAILABILITY, AD_FAILED_TO_DISPLAY, AD_DID_SHOW, REWARDED_AD_COMPLETE, AD_WILL_CLOSE]", types.toString());
        assertEquals(true, mEvents.get(0).adAvailable);
        assertEquals("net", mEvents.get(0).advertiserName);
        assertEquals(7, mEvents.get(0).errorCode);
    }
}
