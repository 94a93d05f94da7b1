package com.peltabex.mediation.data;

import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * The server's configuration of one ad adapter (one provider id): the network class that serves
 * it and, for VAST providers, their limits. Sizes are megabytes as text.
 */
public class AdAdapterConfig {
    private final int mId;
    @NonNull public final String className;
    public final String networkName;
    public final boolean isVast;
    public final boolean shouldValidateSchema;
    public final long vastCacheTimeout;
    public final long vastWrapperTimeout;
    public final String maxVastFileSize;
    public final String maxVastFileSizeCellular;
    /**
     * Every value the server sent for the adapter, for the network's own settings.
     */
    @NonNull public final HashMap<String, String> values;

    public AdAdapterConfig(int id,
                           @NonNull String className,
                           String networkName,
                           boolean isVast,
                           boolean shouldValidateSchema,
                           long vastCacheTimeout,
                           long vastWrapperTimeout,
                           String maxVastFileSize,
                           String maxVastFileSizeCellular,
                           HashMap<String, String> values) {
        mId = id;
        this.className = className;
        this.networkName = networkName;
        this.isVast = isVast;
        this.shouldValidateSchema = shouldValidateSchema;
        this.vastCacheTimeout = vastCacheTimeout;
        this.vastWrapperTimeout = vastWrapperTimeout;
        this.maxVastFileSize = maxVastFileSize;
        this.maxVastFileSizeCellular = maxVastFileSizeCellular;
        this.values = values != null ? values : new HashMap<String, String>();
    }

    public int getId() {
        return mId;
    }
}
