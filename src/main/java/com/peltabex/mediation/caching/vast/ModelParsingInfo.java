package com.peltabex.mediation.caching.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;

/**
 * One VAST ad body as it arrived from the server, waiting to be parsed: inline VAST XML or the
 * address of a VAST tag, with the values the server sent along with it.
 */
public class ModelParsingInfo {

    public final int providerId;
    @NonNull
    public final String xmlOrUrl;
    public final boolean shouldValidateSchema;
    @Nullable
    public final String serveId;
    @Nullable
    public final Integer campaignId;
    @Nullable
    public final Integer ttlSeconds;
    public final boolean hasEndCard;
    @Nullable
    public final String endCardUrl;
    @Nullable
    public final String ctaUrl;
    /** Integer.MIN_VALUE when the server sent none. */
    public final int closeButtonDelay;
    /** Milliseconds allowed for fetching the tag and following its wrappers; 0 for no limit. */
    public final long wrapperTimeout;
    @Nullable
    public final int[] zoneIds;

    public ModelParsingInfo(int providerId, @NonNull String xmlOrUrl, boolean shouldValidateSchema,
                            @Nullable String serveId, @Nullable Integer campaignId, @Nullable Integer ttlSeconds,
                            boolean hasEndCard, @Nullable String endCardUrl, @Nullable String ctaUrl,
                            int closeButtonDelay, long wrapperTimeout, @Nullable int[] zoneIds) {
        this.providerId = providerId;
        this.xmlOrUrl = xmlOrUrl;
        this.shouldValidateSchema = shouldValidateSchema;
        this.serveId = serveId;
        this.campaignId = campaignId;
        this.ttlSeconds = ttlSeconds;
        this.hasEndCard = hasEndCard;
        this.endCardUrl = endCardUrl;
        this.ctaUrl = ctaUrl;
        this.closeButtonDelay = closeButtonDelay;
        this.wrapperTimeout = wrapperTimeout;
        this.zoneIds = zoneIds;
    }

    @Override
    public String toString() {
        return "ModelParsingInfo{providerId=" + providerId + ", serveId=" + serveId + ", campaignId=" + campaignId
                + ", ttlSeconds=" + ttlSeconds + ", zoneIds=" + Arrays.toString(zoneIds)
                + ", wrapperTimeout=" + wrapperTimeout + ", xmlOrUrl=" + xmlOrUrl + "}";
    }
}
