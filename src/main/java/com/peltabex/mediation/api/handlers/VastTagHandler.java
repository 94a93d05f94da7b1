/*
 * Takes VAST settings from a server response into the cache manager and turns VAST ad bodies into
 * parsed objects. handleResponse stores the cache config and the priority list. onPostHandle first
 * records which providers are VAST, along with their time and size limits. It then builds parsing
 * info for each parameter entry of those providers that carries a "script" value, reports each
 * body received, and runs one parser task over the whole batch. Parsed models go to the content
 * manager through onTagParsed, and failures go to the cache manager through onParsingError.
 */
package com.peltabex.mediation.api.handlers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.VastContentManager;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.caching.CacheableVastObject;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.caching.vast.CacheableVastObjectFactory;
import com.peltabex.mediation.caching.vast.ModelParsingInfo;
import com.peltabex.mediation.caching.vast.VastTagParserTask;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.ISessionTimestampProvider;
import com.peltabex.mediation.util.StringUtil;
import com.peltabex.mediation.vast.util.DefaultMediaPicker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * API Response handler dedicated to VastConfigs.
 * This will also set the value of VastcacheManager Priority list after Vast Cache Config is received
 * @see VastCacheManager
 */
public class VastTagHandler implements ResponseHandler, VastTagParserTask.Listener {

    @NonNull
    public final VastCacheManager vastCacheManager;
    @NonNull
    public final VastContentManager vastContentManager;

    /**
     * Provider IDs flagged as VAST. The set is never cleared, so providers registered by earlier
     * responses still match parameters in later ones.
     */
    private Set<Integer> vastProviderIds = new HashSet<Integer>();
    /**
     * The VAST providers whose parsing info is built with validation turned on; like
     * vastProviderIds, this set only grows.
     */
    private Set<Integer> providerIdsThatShouldValidateSchema = new HashSet<Integer>();
    @NonNull
    private final ActivityProvider mActivityProvider;
    @NonNull
    private final API mApi;
    @NonNull
    private final ISessionTimestampProvider mSessionTimestampProvider;

	private static final String TAG = "VastTagHandler";

    public VastTagHandler(@NonNull final ActivityProvider activityProvider,
                          @NonNull final VastCacheManager vastCacheManager,
                          @NonNull final VastContentManager vastContentManager,
                          @NonNull final API api,
                          @NonNull final ISessionTimestampProvider sessionTimestampProvider){
        mActivityProvider = activityProvider;
        this.vastCacheManager = vastCacheManager;
        mApi = api;
        mSessionTimestampProvider = sessionTimestampProvider;
        this.vastContentManager = vastContentManager;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        boolean keepGoing = false;
        if (response.vastCacheConfig != null) {
            vastCacheManager.setVastCacheConfig(response.vastCacheConfig);
            keepGoing = true;
        }
        if (response.vastPriorityList != null) {
            vastCacheManager.setPriorityList(response.vastPriorityList);
            keepGoing = true;
        }

        // Returns true when either the cache config or the priority list was present.
        return keepGoing;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        if (response.adAdapterConfigs != null && response.adAdapterConfigs.length > 0) {
            Float maxSize;
            // This loop must run before the parameters loop below, so that providers in the same
            // response are registered and their wrapper time limit is set before it is read.
            for (AdAdapterConfig item : response.adAdapterConfigs) {
                if (item.isVast) {
                    vastProviderIds.add(item.getId());
                    if (item.shouldValidateSchema) {
                        providerIdsThatShouldValidateSchema.add(item.getId());
                    }
                    vastCacheManager.setProviderDownloadTimeLimit(item.getId(), item.vastCacheTimeout);
                    vastCacheManager.setProviderWrapperTimeLimit(item.getId(), item.vastWrapperTimeout);
                    //convert mb to bytes
                    Long wifi;
                    Long wan;
                    try{
                        // Sizes arrive as megabyte strings: "1.5" becomes 1,500,000 bytes. A null
                        // or unparsable value throws, the exception is caught, and null is passed
                        // for that network.
                        maxSize = Float.parseFloat(item.maxVastFileSize);
                        wifi = (long) (maxSize * 1e6f);
                    }catch(Exception e){
                        wifi = null;
                    }
                    try{
                        maxSize = Float.parseFloat(item.maxVastFileSizeCellular);
                        wan = (long) (maxSize * 1e6f);
                    }catch(Exception e){
                        wan = null;
                    }
                    vastCacheManager.setProviderMaxFileSizes(item.getId(), wifi, wan);
                }
            }
        }
        List<ModelParsingInfo> parsingInfoList = new ArrayList<ModelParsingInfo>();
        // Entries from providers not marked as VAST, or without a "script" value, are skipped.
        for (AdAdapterParameters item : response.adAdapterParameters) {
            if (vastProviderIds.contains(item.id)) {
                String vast = item.values.get("script");
                if (vast != null) {
                    Integer campaignId = null;
                    Integer ttlSeconds = null;
                    int[] zoneIds = item.zoneIds;
                    String serveId = item.values.get("serve_id");
                    try{
                        // Integer.parseInt throws NumberFormatException for null as well as for
                        // non-numeric text, so a missing campaign_id or ttl_s ends up null.
                        campaignId = Integer.parseInt(item.values.get("campaign_id"));
                    }catch(NumberFormatException ex){
                        campaignId = null;
                    }
                    try{
                        ttlSeconds = Integer.parseInt(item.values.get("ttl_s"));
                    }catch(NumberFormatException ex){
                        ttlSeconds = null;
                    }
                    boolean shouldValidate = providerIdsThatShouldValidateSchema.contains(item.id);
                    long wrapperTimeout = vastCacheManager.getProviderWrapperTimeLimit(item.id);

                    // Only the exact string "1" enables the end card.
                    boolean hasEndCard = "1".equals(item.values.get("postroll"));
                    String endCardUrl = item.endCard.get("script");
                    String ctaUrl = item.values.get("cta");
                    // Integer.MIN_VALUE marks a cb_ms value that is missing or cannot be parsed.
                    int closeButtonDelay = Integer.MIN_VALUE;
                    try{
                        closeButtonDelay = Integer.parseInt(item.values.get("cb_ms"));
                    }catch(NumberFormatException ex){
                        closeButtonDelay = Integer.MIN_VALUE;
                    }


                    final ModelParsingInfo parsingInfo = new ModelParsingInfo(item.id, vast, shouldValidate, serveId, campaignId, ttlSeconds, hasEndCard, endCardUrl, ctaUrl, closeButtonDelay, wrapperTimeout, zoneIds);
                    parsingInfoList.add(parsingInfo);
                    // The elapsed time is the current time minus the session timestamp, in
                    // milliseconds. Zone IDs are joined with commas, and an empty array is used
                    // when none are given.
                    mApi.reportAdBodyReceived(item.id,
                                              serveId,
                                              campaignId,
                                              StringUtil.join(zoneIds != null ? zoneIds : new int[0], ","),
                                              new Date().getTime() - mSessionTimestampProvider.getSessionTimestampMS(),
                                              null);
                }
            }
        }
        // Nothing is parsed when no entry qualified; otherwise one parser task handles every
        // collected entry.
        if (parsingInfoList.size() > 0) {
            Activity activity = mActivityProvider.get();
            new VastTagParserTask(activity,
                                  new CacheableVastObjectFactory(
                                  new DefaultMediaPicker(activity)),
                                  this).doInBackground(parsingInfoList);
        }
    }

    @Override
    public void onTagParsed(CacheableVastObject model) {
        // Each successfully parsed model is handed to the content manager.
        vastContentManager.onNewAdBodyReceived(model);
    }

    @Override
    public void onParsingError(int providerId, int thirdPartyId, ModelParsingInfo parsingInfo) {
		// vastSource stays null when xmlOrUrl is not a valid URL (for example, inline XML) or when
		// URL construction fails. The error is reported either way.
		URL vastSource = null;
		try {
			if (URLUtil.isValidUrl(parsingInfo.xmlOrUrl)) {
				vastSource = new URL(parsingInfo.xmlOrUrl);
			}
		} catch (MalformedURLException ignore) {}

		// The configured provider ID from the parsing info comes first, followed by the provider
		// and third-party IDs that the parser supplied.
		vastCacheManager.onVastProcessingError(parsingInfo.providerId,
				providerId,
				thirdPartyId,
				vastSource,
				parsingInfo.campaignId,
				parsingInfo.serveId);

		FuseLog.w(TAG, "Vast parsing error: " + providerId + " " + parsingInfo.toString());
	}
}
