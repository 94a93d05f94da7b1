/*
 * Exercises ad loading without a server. A Response built in memory configures four TestNetwork
 * adapters and four zones through AdAdapterHandler and AdZoneHandler, and AdLoader then walks each
 * zone's waterfall. Each adapter's answer comes from its parameters, so a provider can fill,
 * report no fill, or never answer until the 200 ms global provider timeout. Results are checked as
 * per-provider outcomes, timings, attached VAST errors and the zone-level FuseCheckAdError, and
 * once more through AdManager's availability callback.
 */
package com.peltabex.mediation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ServerTestSupport;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.ads.model.AdapterLoadResult;
import com.peltabex.mediation.ads.model.FuseCheckAdError;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.api.handlers.AdAdapterHandler;
import com.peltabex.mediation.api.handlers.AdZoneHandler;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.Waterfall;
import com.peltabex.mediation.util.DeviceInfo;
import com.peltabex.mediation.util.InAppBillingConnection;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoadingTest {
    /** Answers as its parameter "answer" says: "fill", "none", or never. */
    public static class TestNetwork extends NetworkWrapper {
        /**
         * Read from the init parameters; any value other than fill or none, such as silent, leaves
         * load with no callback.
         */
        String answer;

        public boolean init(Activity activity, HashMap<String, String> parameters, boolean isTablet) {
            answer = parameters.get("answer");
            return true;
        }

        public void load(Activity activity, LoadListener listener) {
            // Calls back at once, on the calling thread.
            if ("fill".equals(answer)) listener.onAdLoaded();
            else if ("none".equals(answer)) listener.onAdFailedToLoad(AdapterLoadError.NO_FILL);
        }
    }

    /**
     * The handlers in setUp and the tests share these adapter, zone and loader objects, so the
     * loader sees whatever the handlers stored.
     */
    private final AdAdapterCollection mAdapters = new AdAdapterCollection(new AdAdapterFactory(new ActivityProvider(null),
            new InAppBillingConnection(), new DeviceInfo(RuntimeEnvironment.getApplication())));
    private final AdZoneCollection mZones = new AdZoneCollection();
    private final VastCacheManager mVastCacheManager = new VastCacheManager();
    private final AdLoader mLoader = new AdLoader(mAdapters, mVastCacheManager);
    private final ServerTestSupport.RecordingListener mListener = new ServerTestSupport.RecordingListener();
    private final AdManager mAdManager = new AdManager(RuntimeEnvironment.getApplication(), mZones, mLoader, mListener);

    private static AdAdapterConfig config(int id) {
        // Every config uses TestNetwork as its class, with the network name "net" followed by the
        // id.
        return new AdAdapterConfig(id, TestNetwork.class.getName(), "net" + id, false, false, 0, 0, null, null, null);
    }

    private static AdAdapterParameters parameters(int id, String answer) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("answer", answer);
        // The same map fills each parameter slot, so TestNetwork finds answer whichever one init
        // receives.
        return new AdAdapterParameters(id, values, values, null, values);
    }

    private static AdZone zone(String name, int... providers) {
        // The waterfall follows the providers in argument order; with none given the zone is
        // empty.
        return new AdZone(name, new Waterfall(providers));
    }

    @Before
    public void setUp() {
        // Provider 9 in Main has no config and so gets no adapter. Providers 1 and 4 fill, 2
        // reports no fill, and 3 never answers.
        Response response = new ResponseBuilder().setGlobalProviderTimeout(200)
                .setAdAdapterConfigs(new AdAdapterConfig[]{config(1), config(2), config(3), config(4)})
                .addAdAdapterParameters(parameters(1, "fill")).addAdAdapterParameters(parameters(2, "none"))
                .addAdAdapterParameters(parameters(3, "silent")).addAdAdapterParameters(parameters(4, "fill"))
                .setAdZones(new AdZone[]{zone("Main", 9, 2, 3, 1, 4), zone("Dry", 2, 3), zone("Slow", 3), zone("Empty")})
                .createResponse();
        AdAdapterHandler handler = new AdAdapterHandler(mAdapters, mLoader, mVastCacheManager);
        // handleResponse only records the configs, and adapters stay uninitialized until
        // onPostHandle; idling the main looper then lets any init posted there run.
        assertTrue(handler.handleResponse(response));
        assertTrue(new AdZoneHandler(mZones).handleResponse(response));
        assertFalse(mAdapters.getAdapter(1).isInitialized());
        handler.onPostHandle(response);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handlersKeepZonesAndGiveAdaptersTheirParametersAndInitThem() {
        assertTrue(mAdapters.getAdapter(4).isInitialized());
        // A response with no zones returns false, and the zones kept from setUp stay in place.
        assertFalse(new AdZoneHandler(mZones).handleResponse(new ResponseBuilder().setAdZones(new AdZone[0]).createResponse()));
        assertNotNull(mZones.getAdZone("Dry"));
    }

    private AdLoadResult load(String zone, int numConcurrent) {
        // An array holder for the callback's result, because the listener cannot assign a local.
        final AdLoadResult[] result = new AdLoadResult[1];
        mLoader.loadZone(mZones.getAdZone(zone), LoadReason.Other, numConcurrent, new AdLoader.Listener() {
            public void onZoneLoaded(AdLoadResult r, AdAdapter adapter) { result[0] = r; }
        });
        ServerTestSupport.waitUntil(() -> result[0] != null);
        return result[0];
    }

    private static String outcomes(AdLoadResult result) {
        String s = "";
        // Each provider is written as its id, + or - for loaded, then its error, e.g.
        // "9-NO_ADAPTER".
        for (AdapterLoadResult r : result.providerResults) s += " " + r.id + (r.didLoad ? "+" : "-") + r.error;
        return s.trim();
    }

    @Test
    public void zonesLoadDownTheirWaterfallEachProviderWithinTheTimeout() {
        AdLoadResult main = load("Main", 1);
        assertTrue(main.adDidLoad);
        // Trace for Main, one load at a time: 9 has no adapter, 2 reports no fill, 3 waits out the
        // 200 ms timeout, and 1 fills and ends the walk, so 4 is never tried and only four results
        // appear.
        assertEquals("9-NO_ADAPTER 2-NO_FILL 3-TIMEOUT 1+null", outcomes(main));
        // providerResults[2] is provider 3, whose duration is at least the 200 ms timeout and
        // under a second.
        assertTrue(main.providerResults[2].duration >= 200 && main.providerResults[2].duration < 1000);
        // Provider 1 starts only after 3's timeout.
        assertTrue(main.providerResults[3].relativeStartTime >= 200);
        // Two at a time: 1 starts with 3, not after its timeout.
        main = load("Main", 2);
        assertEquals("9-NO_ADAPTER 2-NO_FILL 3-TIMEOUT 1+null", outcomes(main));
        assertTrue(main.providerResults[3].relativeStartTime < 200);
        // Two VAST errors are recorded, under ids 2 and 7; Dry's waterfall holds 2 but not 7, so
        // only the 301 error is attached to its result.
        mVastCacheManager.onVastProcessingError(2, 2, 301, null, 5, "serve-1");
        mVastCacheManager.onVastProcessingError(7, 7, 303, null, null, null);
        AdLoadResult dry = load("Dry", 1);
        // Dry, where 2 reports no fill and 3 times out, gives CHECKAD_NO_FILL, while Slow, whose
        // only provider times out, gives CHECKAD_WATERFALL_TIMEOUT.
        assertEquals(FuseCheckAdError.CHECKAD_NO_FILL, dry.error);
        assertEquals(1, dry.vastErrors.size());
        assertEquals(301, dry.vastErrors.iterator().next().thirdPartyId);
        assertEquals(FuseCheckAdError.CHECKAD_WATERFALL_TIMEOUT, load("Slow", 1).error);
        // A zone with no providers counts as empty, while a name with no zone at all is reported
        // as disabled.
        assertEquals(FuseCheckAdError.CHECKAD_WATERFALL_EMPTY, load("Empty", 1).error);
        assertEquals(FuseCheckAdError.CHECKAD_WATERFALL_DISABLED, load("Nowhere", 1).error);
    }

    @Test
    public void adAvailabilityResponseOfAZoneNobodyFillsGivesItsError() {
        // Through AdManager the same Dry outcome reaches the listener as unavailable, with no
        // advertiser name and code 3, the number CHECKAD_NO_FILL carries in its JSON form in
        // ModelsTest.
        mAdManager.loadZone("Dry", LoadReason.Other);
        assertEquals("adAvailabilityResponse false null 3", mListener.waitFor("adAvailabilityResponse"));
    }
}
