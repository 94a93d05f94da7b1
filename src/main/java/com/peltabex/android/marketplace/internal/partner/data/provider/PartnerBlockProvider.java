/*
 * Exposes the registered partners as a data block under the single key "partners". Each lookup
 * walks the manager's current partners and turns each one into a serializable model of name,
 * version, initialized state and reflected property keys. Any other key falls through to the
 * parent provider. Nothing is cached, so each call reflects partners added since the previous one.
 */
package com.peltabex.android.marketplace.internal.partner.data.provider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.peltabex.android.analytics.provider.PeltabexDataProvider;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartner;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PartnerBlockProvider extends PeltabexDataProvider {

    public static final String PARTNERS_KEY = "partners";

    private Gson mGson;

    private PartnerManager mPartnerManager;

    public PartnerBlockProvider(PartnerManager partnerManager, Gson gson) {
        mPartnerManager = partnerManager;
        mGson = gson;
    }

    @Override
    public synchronized Object get(String id) {
        // Example: a partner named A at version 1.0, initialized, with keys [x, y] yields one
        // model that serializes as partner_name A, version 1.0, initialized true,
        // reflected_properties [x, y].
        if (PARTNERS_KEY.equals(id)) {
            ArrayList<PartnerBlockItemModel> partners = new ArrayList<>();
            // getAllPartners returns the map's values, so the list follows HashMap iteration
            // order, not registration order. With no partners the result is an empty list.
            for (PeltabexPartner partner : mPartnerManager.getAllPartners()) {
                JsonArray reflectedPropertyKeys = new JsonArray();
                List<String> propertyKeys = partner.getReflectedPropertyKeys();
                // A partner that returns null keys still gets an empty JSON array rather than a
                // null field.
                if (propertyKeys != null) {
                    for (String propertyKey : propertyKeys) {
                        reflectedPropertyKeys.add(propertyKey);
                    }
                }
                partners.add(new PartnerBlockItemModel(partner.getName(), partner.getVersion(), partner.isInitialized(), reflectedPropertyKeys));
            }
            return partners;
        }

        return super.get(id);
    }

    @Override
    public Set<String> availableKeys() {
        // A new mutable set is built on every call, so a caller that changes it does not affect
        // later results.
        return new HashSet<>(Arrays.asList(PARTNERS_KEY));
    }

    /**
     * Serialized form of one partner. The SerializedName values fix the JSON field names
     * independently of the Java field names.
     */
    static class PartnerBlockItemModel {

        private static final String PARTNER_NAME_KEY = "partner_name";

        private static final String PARTNER_VERSION_KEY = "version";

        private static final String PARTNER_INITIALIZED_KEY = "initialized";

        private static final String PARTNER_REFLECTED_PROPERTIES_KEY = "reflected_properties";

        @SerializedName(PARTNER_NAME_KEY)
        @Expose
        private String mPartnerName;

        @SerializedName(PARTNER_VERSION_KEY)
        @Expose
        private String mPartnerVersion;

        @SerializedName(PARTNER_INITIALIZED_KEY)
        @Expose
        private boolean mPartnerInitialized;

        @SerializedName(PARTNER_REFLECTED_PROPERTIES_KEY)
        @Expose
        private JsonArray mReflectedProperties;

        public PartnerBlockItemModel(String partnerName, String partnerVersion, boolean partnerInitialized, JsonArray reflectedProperties) {
            mPartnerName = partnerName;
            mPartnerVersion = partnerVersion;
            mPartnerInitialized = partnerInitialized;
            mReflectedProperties = reflectedProperties;
        }

        public String getPartnerName() {
            return mPartnerName;
        }

        public String getPartnerVersion() {
            return mPartnerVersion;
        }

        public boolean isPartnerInitialized() {
            return mPartnerInitialized;
        }

        public JsonArray getReflectedProperties() {
            return mReflectedProperties;
        }
    }
}
