/*
 * Holds the partners the app registers, keyed by name, and hands each one its configuration when a
 * partners-scope configuration shows up in the data store. The constructor subscribes to the store
 * and then requests the stored configurations. Both the fetch result and configurations created
 * later lead to applyPartnersConfig, which matches config entries to registered partners by name
 * and calls their initializer. A partner gets data only if it is registered before a matching
 * configuration is applied; one added later waits for the next matching configuration.
 */
package com.peltabex.android.marketplace.internal.partner.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.peltabex.android.PeltabexException;
import com.peltabex.android.analytics.configuration.PeltabexConfiguration;
import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.marketplace.PeltabexMarketplaceApi;
import com.peltabex.android.marketplace.internal.partner.PartnerConfig;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartner;
import com.peltabex.android.persistence.PeltabexDataStore;
import com.peltabex.android.persistence.PeltabexDataStoreListener;
import com.peltabex.android.persistence.annotation.Created;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PartnerManager implements PeltabexMarketplaceApi {

    private static final String LOG_TAG = PartnerManager.class.getSimpleName();

    private static final String CONFIGURATION_SUBTYPE = "peltabex.configuration.marketplace.partners";

    private static final String KEY_CONFIG_PARTNERS = "partners";

    // map of registered downstream partners (partner name -> PeltabexPartner).
    private Map<String, PeltabexPartner> mPartners = new HashMap<String, PeltabexPartner>();

    private PeltabexDataStore mDataStore;

    private PeltabexLogger mLogger;

    private Gson mGson;

    private JsonParser mJsonParser;

    public PartnerManager(PeltabexDataStore dataStore, PeltabexLogger logger, Gson gson, JsonParser jsonParser) {
        mDataStore = dataStore;
        mLogger = logger;
        mGson = gson;
        mJsonParser = jsonParser;

        // Subscribe for partner updates
        mDataStore.subscribe(this);

        // Fetch current partner config if it exists
        fetchCurrentConfig();
    }

    /**
     * Registers an {@link PeltabexPartner}
     */
    public void addPartner(PeltabexPartner partner) {
        // A second partner with the same name replaces the first, so only the later one can be
        // initialized by configuration.
        mPartners.put(partner.getName(), partner);
    }

    /**
     * Returns a collection of registered partners.
     */
    public Collection<PeltabexPartner> getAllPartners() {
        // This is a live view of the map values, not a copy, so partners added later show up in
        // it.
        return mPartners.values();
    }

    @Created
    public void onConfigurationCreated(PeltabexConfiguration config) {
        // Configurations of any other scope are ignored.
        if (CONFIGURATION_SUBTYPE.equals(config.getScope())) {
            applyPartnersConfig(config);
        }
    }

    private void fetchCurrentConfig() {
        mDataStore.fetch(PeltabexConfiguration.class, new PeltabexDataStoreListener<Set<PeltabexConfiguration>>() {

            @Override
            public void onSuccess(Set<PeltabexConfiguration> configs) {
                // Only the first matching configuration in the set's iteration order is applied;
                // the break skips any others with the same scope.
                for (PeltabexConfiguration config : configs) {
                    if (CONFIGURATION_SUBTYPE.equals(config.getScope())) {
                        applyPartnersConfig(config);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(PeltabexException e) {
                mLogger.e(LOG_TAG, "Could not fetch partners config from datastore", e);
            }
        });
    }

    private void applyPartnersConfig(PeltabexConfiguration config) {
        try {
            // Malformed configuration JSON, or JSON with no partners array, is logged here and no
            // partner is initialized.
            JsonArray partners = mJsonParser.parse(config.getConfiguration()).getAsJsonObject().getAsJsonArray(KEY_CONFIG_PARTNERS);
            // A missing partners key yields null here. A root that is not an object
            // (IllegalStateException) or a partners value that is not an array
            // (ClassCastException) instead throws into the outer catch.
            if (partners == null) {
                mLogger.e(LOG_TAG, "No list of partners in config: config=" + config.getConfiguration());
                return;
            }
            for (JsonElement partner : partners) {
                // Each entry is parsed in its own try, so one bad entry is logged and the loop
                // moves on to the next.
                try {
                    PartnerConfig partnerConfig = mGson.fromJson(partner, PartnerConfig.class);
                    // Example: with partners [{partner_name: A, partner_data: {k: 1}},
                    // {partner_name: B}] and only A registered, A's initializer receives A and {k:
                    // 1}, and B is skipped. An entry listed twice calls its initializer twice.
                    PeltabexPartner peltabexPartner = mPartners.get(partnerConfig.partnerName);

                    // if this partner is used by this app then initialize
                    if (peltabexPartner != null) {
                        peltabexPartner.getInitializer().onPartnerInitConfig(partnerConfig.partnerName, partnerConfig.partnerData);
                    }
                } catch (JsonSyntaxException e) {
                    mLogger.e(LOG_TAG, "Failed to parse partner config: config=" + config.getConfiguration(), e);
                }
            }
        } catch (JsonSyntaxException | IllegalStateException | ClassCastException e) {
            mLogger.e(LOG_TAG, "Failed to parse list of partners config: config=" + config.getConfiguration(), e);
        }
    }
}
