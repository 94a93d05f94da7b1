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

import java.util.ArrayList;
import java.util.List;

import mediationserver.MediationServer;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    private final List<MediationContentEvent> mEvents = new ArrayList<>();

    private ServerTestSupport mSupport;

    private PeltabexContext mPeltabex;

    private Mediation mMediation;

    @Subscribe
    public void onContentEvent(MediationContentEvent event) {
        mEvents.add(event);
    }

    /**
     * Starts Peltabex against the stand-in server with an activity going, then hands over a fuse
     * partners configuration.
     */
    private void start(String replies, String fuseData) throws Exception {
        mSupport = new ServerTestSupport(replies);
        mPeltabex = PeltabexContext.start(RuntimeEnvironment.getApplication());
        mMediation = (Mediation) ((PartnerManager) ((PeltabexMarketplaceExtension) mPeltabex.getPeltabexExtension(
                PeltabexMarketplaceExtension.EXTENSION_NAME)).getApi()).getAllPartners().iterator().next();
        Robolectric.buildActivity(Activity.class).setup();
        mPeltabex.getDataStore().create(new PeltabexConfiguration("peltabex.configuration.marketplace.partners",
                "{\"partners\":[{\"partner_name\":\"fuse\",\"partner_data\":" + fuseData + "}]}"));
    }

    @After
    public void stopServer() {
        if (mSupport != null) {
            mSupport.stop();
        }
    }

    @Test
    public void fuseConfigStartsSdkSessionAndMarksPartnerInitialized() throws Exception {
        start("<reply actions=\"1\"><session><id>${session_id}</id></session></reply>",
                "{\"game_id\":\"g1\",\"sdk.plugin\":\"unity:5.0\"}");
        assertTrue(ServerTestSupport.waitUntil(() -> mMediation.isInitialized()));
        assertEquals(1, mPeltabex.getContentMediators().size());
        MediationServer.Request request = mSupport.server.received(1).get(0);
        assertEquals("g1", request.params.get("game_id"));
        assertEquals("peltabex-unity-android", request.params.get("platform"));
    }

    @Test
    public void loginErrorRetriesUpToMaxInitRetries() throws Exception {
        start("<reply><broken</reply>", "{\"game_id\":\"g1\",\"max_init_retries\":1}");
        mSupport.waitForRequests(1, 2);
        ServerTestSupport.waitUntil(() -> mSupport.server.received(1).size() > 2);
        assertEquals(2, mSupport.server.received(1).size());
        assertFalse(mMediation.isInitialized());
    }

    @Test
    public void configWithoutGameIdSendsNothing() throws Exception {
        start("", "{\"sdk.plugin\":\"unity\"}");
        ServerTestSupport.waitUntil(() -> false);
        assertTrue(mSupport.server.received().isEmpty());
    }

    @Test
    public void listenerPostsAdEventsOnTheBus() {
        PeltabexContext peltabex = PeltabexContext.start(RuntimeEnvironment.getApplication());
        peltabex.getCoreComponent().bus().register(this);
        MediationModule module = new MediationModule();
        FuseSDKListener listener = module.provideMediation(peltabex, module.provideMediationContentMediator(peltabex)).createInternalListener();

        listener.adAvailabilityResponse(true, "net", 7);
        listener.adFailedToDisplay();
        listener.adDidShow(1, 2);
        listener.rewardedAdCompleteWithObject(new RewardedInfo());
        listener.adWillClose();

        List<MediationContentEvent.Type> types = new ArrayList<>();
        for (MediationContentEvent event : mEvents) {
            types.add(event.type);
        }
        assertEquals("[AD_AVAILABILITY, AD_FAILED_TO_DISPLAY, AD_DID_SHOW, REWARDED_AD_COMPLETE, AD_WILL_CLOSE]", types.toString());
        assertEquals(true, mEvents.get(0).adAvailable);
        assertEquals("net", mEvents.get(0).advertiserName);
        assertEquals(7, mEvents.get(0).errorCode);
    }
}
