/*
 * Applies the ad-adapter part of a server response: the global provider timeout goes to the ad
 * loader, and adapter configs and parameters go to the adapter collection. Afterwards onPostHandle
 * asks the collection to schedule automatic adapter initialization on the main thread.
 */
package com.peltabex.mediation.api.handlers;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.caching.VastCacheManager;

/**
 * API Response handler dedicated to AdAdapterConfigs.
 * This will also set the value of GlobalProviderTimeout for the AdLoader on AdAdapterConfig handling.
 * @see AdAdapterCollection
 * @see AdAdapterConfig
 * @see AdLoader
 */
public class AdAdapterHandler implements ResponseHandler {

    @NonNull
    private final AdAdapterCollection mAdAdapterCollection;
    @NonNull
    private final AdLoader mAdLoader;
    @NonNull
    private final VastCacheManager mVastCacheManager;

    public AdAdapterHandler(@NonNull AdAdapterCollection adAdapterCollection,
                            @NonNull AdLoader adLoader,
                            @NonNull VastCacheManager vastCacheManager){
        mAdAdapterCollection = adAdapterCollection;
        mAdLoader = adLoader;
        mVastCacheManager = vastCacheManager;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        boolean keepGoing = false;
        if (response.globalProviderTimeout != null) {
            // This is applied on its own, so a response that carries only a timeout still updates
            // the loader but makes handleResponse return false.
            mAdLoader.setGlobalTimeout(response.globalProviderTimeout);
        }
        // An empty configs array counts as absent, so the current adapters are left untouched.
        if (response.adAdapterConfigs != null && response.adAdapterConfigs.length > 0) {
            mAdAdapterCollection.createAdAdapters(response.adAdapterConfigs);
            keepGoing = true;
        }
        if (response.adAdapterParameters != null && response.adAdapterParameters.length > 0) {
            mAdAdapterCollection.updateAdAdapterParameters(response.adAdapterParameters);
            keepGoing = true;
        }
        return keepGoing;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        // A new Handler bound to the main Looper is made on each call, so the scheduled work runs
        // on the UI thread whichever thread delivers the response.
        mAdAdapterCollection.scheduleAdapterAutoInit(new Handler(Looper.getMainLooper()));
    }

}
