/*
 * Holds the server's VAST cache values in boxed types so that each one can be null. The values are
 * stored unchanged in final fields, so an instance does not change after it is built.
 */
package com.peltabex.mediation.caching;

/**
 * The server's VAST cache settings; a value the server did not send is null.
 */
public class VastCacheConfig {
    /**
     * Assigning one of these fields to a primitive unboxes it, which throws NullPointerException
     * when the field is null, so check for null first.
     */
    public final Integer numCellAds;
    public final Integer numWifiAds;
    public final Integer sizeAds;
    public final Integer ttlSeconds;
    public final Float diskPressureRate;
    public final Long onDemandProtectionDuration;
    public final Integer maxOnDemandInStore;

    public VastCacheConfig(Integer numCellAds,
                           Integer numWifiAds,
                           Integer sizeAds,
                           Integer ttlSeconds,
                           Float diskPressureRate,
                           Long onDemandProtectionDuration,
                           Integer maxOnDemandInStore) {
        this.numCellAds = numCellAds;
        this.numWifiAds = numWifiAds;
        this.sizeAds = sizeAds;
        this.ttlSeconds = ttlSeconds;
        this.diskPressureRate = diskPressureRate;
        this.onDemandProtectionDuration = onDemandProtectionDuration;
        this.maxOnDemandInStore = maxOnDemandInStore;
    }
}
