package com.peltabex.mediation.caching;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.loading.TimestampedVastError;
import com.peltabex.mediation.log.FuseLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps the server's VAST cache settings: the cache config, the provider priority list, each VAST
 * provider's time and file size limits, and the VAST errors met while processing ad bodies.
 */
public class VastCacheManager {

    private static final String TAG = "VastCacheManager";

    @Nullable
    private VastCacheConfig mVastCacheConfig;
    @NonNull
    private List<Integer> mPriorityList = new ArrayList<Integer>();
    private final HashMap<Integer, Long> mDownloadTimeLimits = new HashMap<Integer, Long>();
    private final HashMap<Integer, Long> mWrapperTimeLimits = new HashMap<Integer, Long>();
    private final HashMap<Integer, Long> mMaxFileSizesWifi = new HashMap<Integer, Long>();
    private final HashMap<Integer, Long> mMaxFileSizesCell = new HashMap<Integer, Long>();
    private final HashSet<TimestampedVastError> mVastErrors = new HashSet<TimestampedVastError>();

    public void setVastCacheConfig(@NonNull VastCacheConfig vastCacheConfig) {
        mVastCacheConfig = vastCacheConfig;
    }

    @Nullable
    public VastCacheConfig getVastCacheConfig() {
        return mVastCacheConfig;
    }

    /**
     * @param priorityList VAST provider ids, the most wanted first
     */
    public void setPriorityList(@NonNull List<Integer> priorityList) {
        mPriorityList = new ArrayList<Integer>(priorityList);
    }

    @NonNull
    public List<Integer> getPriorityList() {
        return mPriorityList;
    }

    /**
     * @param timeLimit milliseconds allowed for downloading the provider's media
     */
    public void setProviderDownloadTimeLimit(int providerId, long timeLimit) {
        mDownloadTimeLimits.put(providerId, timeLimit);
    }

    /**
     * @return the milliseconds allowed for downloading the provider's media, 0 (no limit) when none was set
     */
    public long getProviderDownloadTimeLimit(int providerId) {
        Long limit = mDownloadTimeLimits.get(providerId);
        return limit == null ? 0 : limit;
    }

    /**
     * @param timeLimit milliseconds allowed for fetching a tag and following its wrappers
     */
    public void setProviderWrapperTimeLimit(int providerId, long timeLimit) {
        mWrapperTimeLimits.put(providerId, timeLimit);
    }

    /**
     * @return the milliseconds allowed for fetching a tag and following its wrappers, 0 (no limit) when none was set
     */
    public long getProviderWrapperTimeLimit(int providerId) {
        Long limit = mWrapperTimeLimits.get(providerId);
        return limit == null ? 0 : limit;
    }

    /**
     * @param wifi the largest media file, in bytes, cached over wifi; null for no limit
     * @param cell the largest media file, in bytes, cached over a cellular connection; null for no limit
     */
    public void setProviderMaxFileSizes(int providerId, @Nullable Long wifi, @Nullable Long cell) {
        mMaxFileSizesWifi.put(providerId, wifi);
        mMaxFileSizesCell.put(providerId, cell);
    }

    /**
     * @return the largest media file in bytes for the connection, or null for no limit
     */
    @Nullable
    public Long getProviderMaxFileSize(int providerId, boolean onWifi) {
        return onWifi ? mMaxFileSizesWifi.get(providerId) : mMaxFileSizesCell.get(providerId);
    }

    /**
     * Keeps a VAST body's failure, with the time it happened.
     *
     * @param providerId      the provider whose body failed
     * @param errorProviderId the provider the failure was reported for
     * @param thirdPartyId    the VAST error code
     * @param vastSource      the address the VAST came from, or null when it came inline
     */
    public void onVastProcessingError(int providerId, int errorProviderId, int thirdPartyId, @Nullable URL vastSource,
                                      @Nullable Integer campaignId, @Nullable String serveId) {
        FuseLog.d(TAG, "VAST error " + thirdPartyId + " for provider " + providerId + "/" + errorProviderId);
        mVastErrors.add(new TimestampedVastError(providerId, thirdPartyId, vastSource, campaignId, serveId,
                System.currentTimeMillis()));
    }

    /**
     * @return the VAST errors kept so far
     */
    @NonNull
    public HashSet<TimestampedVastError> getVastErrors() {
        return new HashSet<TimestampedVastError>(mVastErrors);
    }
}
