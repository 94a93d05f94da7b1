/*
 * Passes the ad zones from a server response to the zone collection, and returns true only when at
 * least one zone arrived.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdZoneCollection;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;

/**
 * API Response handler for new AdZone messages.
 */
public class AdZoneHandler implements ResponseHandler {

    private final AdZoneCollection mAdZoneCollection;

    public AdZoneHandler(AdZoneCollection adZoneCollection) {
        mAdZoneCollection = adZoneCollection;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        boolean keepGoing = false;
        // A null or empty array leaves the zones already stored in place.
        if (response.adZones != null && response.adZones.length > 0) {
            mAdZoneCollection.setAdZones(response.adZones);
            keepGoing = true;
        }
        return keepGoing;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // Do nothing.
    }
}
