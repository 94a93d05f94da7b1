/*
 * Robolectric tests of PeltabexContext.start. They check that it counts sessions and keeps session
 * duration across a pause and restart, and that it sets up the mediation and marketplace
 * extensions with Mediation as the first partner. They also check that configurations stored under
 * the partners scope reach a registered partner. TestPartner records each configuration it
 * receives, and startWithPartner registers it through the marketplace API and then drains the main
 * looper before returning it.
 */
package com.peltabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.peltabex.android.analytics.configuration.PeltabexConfiguration;
import com.peltabex.android.analytics.internal.session.UserSessionImpl;
import com.peltabex.android.analytics.provider.PeltabexDataProvider;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartner;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartnerInitializer;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;
import com.peltabex.android.mediation.internal.Mediation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeltabexContextTest {

    /**
     * Configurations must be stored under this scope to reach partners; an entry under another
     * scope is expected to be ignored.
     */
    private static final String SCOPE = "peltabex.configuration.marketplace.partners";

    /**
     * Reports the fixed name "p", version "1.0" and one reflected key "k", and acts as its own
     * initializer, so each config handed to it lands in mConfigs as JSON text.
     */
    static class TestPartner implements PeltabexPartner, PeltabexPartnerInitializer {
        final List<String> mConfigs = new ArrayList<>();

        public String getName() { return "p"; }
        public String getVersion() { return "1.0"; }
        public boolean isInitialized() { return false; }
        public PeltabexPartnerInitializer getInitializer() { return this; }
        public List<String> getReflectedPropertyKeys() { return Collections.singletonList("k"); }
        public void onPartnerInitConfig(String partnerName, JsonElement elem) { mConfigs.add(String.valueOf(elem)); }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static TestPartner startWithPartner(PeltabexContext peltabex) {
        TestPartner partner = new TestPartner();
        ((PeltabexMarketplaceExtension) peltabex.getPeltabexExtension(PeltabexMarketplaceExtension.EXTENSION_NAME)).getApi().addPartner(partner);
        // Running the pending main-looper tasks lets anything posted during registration finish
        // before the caller inspects mConfigs.
        shadowOf(Looper.getMainLooper()).idle();
        return partner;
    }

    /**
     * Wraps the given entries in a partners array; one entry {...} gives {"partners":[{...}]}.
     */
    private static String partners(String... entries) {
        return "{\"partners\":[" + String.join(",", entries) + "]}";
    }

    @Test
    public void startSetsGoingBothExtensionsMarketplaceFirstAndAPauseKeepsTheSessionDuration() throws InterruptedException {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        PeltabexContext peltabex = PeltabexContext.start(activity.get());
        assertEquals(1, UserSessionImpl.getCurrentUserSessionInfo(mApp).sessionNum);
        activity.start().resume();
        // Sleeping one second between resume and pause makes the recorded session duration at
        // least 1, which the assertion below relies on.
        Thread.sleep(1000);
        activity.pause();
        String user = UserSessionImpl.getCurrentUserID(mApp);
        long duration = (Long) UserSessionImpl.getUserInfo(mApp, user).get("user_session." + user + ".current_session_duration");
        assertTrue(duration >= 1);
        assertNotNull(peltabex.getPeltabexExtension(PeltabexMediationExtension.EXTENSION_NAME));
        PartnerManager manager = (PartnerManager) ((PeltabexMarketplaceExtension) peltabex.getPeltabexExtension(PeltabexMarketplaceExtension.EXTENSION_NAME)).getApi();
        assertTrue(manager.getAllPartners().iterator().next() instanceof Mediation);
        assertEquals(Collections.singleton("partners"), peltabex.getDataProviders().get(0).availableKeys());

        // A second start must carry the paused session's duration into past_session_time for the
        // same user.
        PeltabexContext.start(mApp);
        assertEquals(duration, UserSessionImpl.getUserInfo(mApp, user).get("user_session." + user + ".past_session_time"));
    }

    @Test
    public void latestStoredConfigurationIsFetchedAtNextStart() {
        PeltabexContext peltabex = PeltabexContext.start(mApp);
        // Two configurations are stored, first a=1 and then a=2. After a restart the partner must
        // receive only the latest one, {"a":2}.
        peltabex.getDataStore().create(new PeltabexConfiguration(SCOPE, partners("{\"partner_name\":\"p\",\"partner_data\":{\"a\":1}}")));
        peltabex.getDataStore().create(new PeltabexConfiguration(SCOPE, partners("{\"partner_name\":\"p\",\"partner_data\":{\"a\":2}}")));

        TestPartner restarted = startWithPartner(PeltabexContext.start(mApp));
        assertEquals(Collections.singletonList("{\"a\":2}"), restarted.mConfigs);
    }

    @Test
    public void malformedJsonAndEntriesAreSkipped() {
        PeltabexContext peltabex = PeltabexContext.start(mApp);
        TestPartner partner = startWithPartner(peltabex);
        // A truncated JSON document, a plain string entry, an entry for another partner and a
        // config under another scope must all be skipped, leaving only p's {"a":2}.
        peltabex.getDataStore().create(new PeltabexConfiguration(SCOPE, "{\"partners\":["));
        peltabex.getDataStore().create(new PeltabexConfiguration(SCOPE,
                partners("\"bad\"", "{\"partner_name\":\"other\"}", "{\"partner_name\":\"p\",\"partner_data\":{\"a\":2}}")));
        peltabex.getDataStore().create(new PeltabexConfiguration("other.scope", partners("{\"partner_name\":\"p\"}")));
        assertEquals(Collections.singletonList("{\"a\":2}"), partner.mConfigs);

        // A top-level array and an object without a partners key must each give no config to a
        // freshly started partner.
        for (String noList : new String[]{"[1]", "{\"other\":1}"}) {
            peltabex.getDataStore().create(new PeltabexConfiguration(SCOPE, noList));
            assertTrue(startWithPartner(PeltabexContext.start(mApp)).mConfigs.isEmpty());
        }
    }

    @Test
    public void partnersBlockDescribesRegisteredPartners() {
        PeltabexContext peltabex = PeltabexContext.start(mApp);
        startWithPartner(peltabex);
        String block = new Gson().toJson(PeltabexDataProvider.getValue(peltabex, "partners"));
        // Passing block as the assertion message shows the whole serialized partners value when
        // the expected entry for p is not found.
        assertTrue(block, block.contains("{\"partner_name\":\"p\",\"version\":\"1.0\",\"initialized\":false,\"reflected_properties\":[\"k\"]}"));
    }
}
