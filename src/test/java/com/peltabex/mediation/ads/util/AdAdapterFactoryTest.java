/*
 * Checks how AdAdapterFactory builds an AdAdapter from a config's class name. A named class
 * becomes the adapter's network, and a LocalizedPrice network gets the factory's
 * InAppBillingConnection. AdAdapter.init passes the screen's tablet flag on to the network. A name
 * that yields no network gives an UnknownNetwork holding an AdapterInitError, and init then
 * returns false.
 */
package com.peltabex.mediation.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.adapters.LocalizedPrice;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.adapters.UnknownNetwork;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.util.DeviceInfo;
import com.peltabex.mediation.util.InAppBillingConnection;

import java.util.HashMap;

import adnetwork.StandInAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdAdapterFactoryTest {
    /** Shows localized prices; named below under the package's old name. */
    public static class PricedNetwork extends NetworkWrapper implements LocalizedPrice {
        InAppBillingConnection billing;
        /**
         * A Boolean, so it stays null until init runs; the TRUE check shows both that init was
         * called and that it got the tablet flag.
         */
        Boolean isTablet;

        public void injectIAPBillingConnection(InAppBillingConnection connection) { billing = connection; }
        public boolean init(Activity activity, HashMap<String, String> parameters, boolean tablet) { isTablet = tablet; return true; }
        public void load(Activity activity, LoadListener listener) { listener.onAdLoaded(); }
    }

    private final InAppBillingConnection mBilling = new InAppBillingConnection();
    private final AdAdapterFactory mFactory = new AdAdapterFactory(new ActivityProvider(null), mBilling,
            new DeviceInfo(RuntimeEnvironment.getApplication()));

    private static AdAdapterConfig config(int id, String className) {
        // Only the id, the class name and a name built from the id vary; every other setting is
        // fixed.
        return new AdAdapterConfig(id, className, "net" + id, false, false, 0, 0, null, null, null);
    }

    /**
     * The xlarge qualifier gives an extra-large screen, which is why the network must be told
     * tablet is true.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void namedNetworksAreMadeUnderEitherPackageNameAndGetBillingAndTheScreenSize() {
        assertTrue(mFactory.createAdAdapter(config(1, "adnetwork.StandInAdNetwork"), 0).getNetwork() instanceof StandInAdNetwork);
        // This name uses a package prefix unlike this class's own, yet a PricedNetwork is built,
        // so the factory resolves it under the current package.
        AdAdapter adapter = mFactory.createAdAdapter(config(2, "com.fusepowered.ads.util.AdAdapterFactoryTest$PricedNetwork"), 1);
        PricedNetwork network = (PricedNetwork) adapter.getNetwork();
        assertSame(mBilling, network.billing);
        assertTrue(adapter.init());
        assertEquals(Boolean.TRUE, network.isTablet);
    }

    @Test
    public void classesThatCannotBeMadeGiveAnUnknownNetworkWithTheirError() {
        // One name has no class at all; the other is a real class that is not a network, so both
        // failure paths are covered.
        for (String className : new String[]{"no.such.Network", "java.lang.String"}) {
            AdAdapter adapter = mFactory.createAdAdapter(config(3, className), 0);
            AdapterInitError error = ((UnknownNetwork) adapter.getNetwork()).getInitError();
            assertEquals(className, error.getClassName());
            assertEquals(3, error.getAdapterId());
            assertTrue(error.getStackTrace().length() > 0);
            assertFalse(adapter.init());
        }
    }
}
