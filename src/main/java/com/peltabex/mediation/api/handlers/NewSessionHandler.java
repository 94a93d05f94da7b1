/*
 * Starts a session from a server response. The session ID goes into the request builder so later
 * requests carry it, and then push notifications, ad-load settings and the auto-fetch request are
 * set up. onPostHandle then notifies the SDK listener and the debug state, and it can start
 * loading the default zone. A response without a session ID changes nothing in handleResponse.
 */
package com.peltabex.mediation.api.handlers;

import android.support.annotation.NonNull;

import com.peltabex.mediation.FuseDebug;
import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.ads.AdBodyRequestManager;
import com.peltabex.mediation.ads.AdManager;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.api.RequestBuilder;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;
import com.peltabex.mediation.push.PushNotificationManager;
import com.peltabex.mediation.util.StringUtil;

/**
 * API Response handler dedicated to Session Data.
 * This will set the SessionID and setup auto-loading and handle auto-fetching ads.
 * @see FuseSDKListener
 * @see AdManager
 * @see AdBodyRequestManager
 */
public class NewSessionHandler implements ResponseHandler {

    @NonNull
    private final RequestBuilder mRequestBuilder;
    @NonNull
    private final FuseSDKListener mListener;
    @NonNull
    private final FuseDebug mFuseDebug;
    @NonNull
    private final PushNotificationManager mPushNotificationManager;
    @NonNull
    private final AdManager mAdManager;
    @NonNull
    private final AdBodyRequestManager mAdBodyRequestManager;

    /**
     * The auto-fetch rate limit that is passed to the body request manager when the response gives
     * no autoFetchAdsDelay.
     */
    private static final int DEFAULT_RATE_LIMIT = 30000;

    public NewSessionHandler(@NonNull RequestBuilder requestBuilder,
                             @NonNull FuseSDKListener listener,
                             @NonNull FuseDebug fuseDebug,
                             @NonNull PushNotificationManager pushNotificationManager,
                             @NonNull AdManager adManager,
                             @NonNull AdBodyRequestManager adBodyRequestManager) {
        mRequestBuilder = requestBuilder;
        mListener = listener;
        mFuseDebug = fuseDebug;
        mPushNotificationManager = pushNotificationManager;
        mAdManager = adManager;
        mAdBodyRequestManager = adBodyRequestManager;
    }

    @Override
    public boolean handleResponse(@NonNull Response response) {
        // A null or empty ID ends handling here, before any session state is touched.
        if (StringUtil.isNullOrEmpty(response.sessionID)) {
            return false;
        }
        mRequestBuilder.setSessionID(response.sessionID);
        mPushNotificationManager.onSessionStarted();
        // Only an explicit false disables auto-load on close. A null or true value leaves the
        // manager's current setting as it is, because nothing here re-enables it.
        if (response.autoloadOnAdClose != null && !response.autoloadOnAdClose) {
            mAdManager.disableAutoLoadOnAdClose();
        }
        if (response.numConcurrentLoadsWifi != null) {
            mAdManager.setNumConcurrentLoadsWifi(response.numConcurrentLoadsWifi);
        }
        if (response.numConcurrentLoadsCell != null) {
            mAdManager.setNumConcurrentLoadsCell(response.numConcurrentLoadsCell);
        }

        // Example: an autoFetchAdsDelay of 5000 passes 5000 to postRequest; when the value is
        // absent, 30000 is passed.
        int autofetchRateLimit = DEFAULT_RATE_LIMIT;
        if (response.autoFetchAdsDelay != null) {
            autofetchRateLimit = response.autoFetchAdsDelay.intValue();
        }

        mAdBodyRequestManager.postRequest(autofetchRateLimit);
        return true;
    }

    @Override
    public void onPostHandle(@NonNull Response response) {
        mListener.sessionStartReceived();
        mFuseDebug.setSessionStarted();
        // Only an explicit true triggers the load; a null flag is treated the same as false.
        if (response.autoloadOnStart != null && response.autoloadOnStart) {
            mAdManager.loadZone("Default", LoadReason.Other);
        }
    }

}
