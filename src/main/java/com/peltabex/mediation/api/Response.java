package com.peltabex.mediation.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.AdZone;
import com.peltabex.mediation.caching.VastCacheConfig;
import com.peltabex.mediation.data.APIVersion;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.Message;
import com.peltabex.mediation.data.VerifiedPurchase;
import com.peltabex.mediation.login.Account;

import java.util.HashMap;
import java.util.List;

/**
 * One parsed server reply, built by {@link ResponseBuilder}. A field the reply did not hold is
 * null, except accounts, adAdapterParameters and messages (empty) and serverTime (-1).
 */
public class Response {
    @Nullable public final String welcomeMessage;
    @Nullable public final APIVersion latestVersion;
    @NonNull public final List<Account> accounts;
    /** Enabled state by ActionType value. */
    @Nullable public final HashMap<Integer, Boolean> actions;
    /** The action types whose response times are reported. */
    @Nullable public final ActionType[] rtaActions;
    /** Endpoint addresses by {@link Endpoint#name}. */
    @Nullable public final HashMap<String, String> dnsEntries;
    @Nullable public final String sessionID;
    @Nullable public final Boolean autoloadOnStart;
    @Nullable public final Boolean autoloadOnAdClose;
    @Nullable public final Integer numConcurrentLoadsWifi;
    @Nullable public final Integer numConcurrentLoadsCell;
    @Nullable public final Integer autoFetchAdsDelay;
    @Nullable public final AdAdapterConfig[] adAdapterConfigs;
    @NonNull public final AdAdapterParameters[] adAdapterParameters;
    /** In ms. */
    @Nullable public final Integer globalProviderTimeout;
    @Nullable public final AdZone[] adZones;
    @Nullable public final HashMap<String, String> gameConfig;
    @NonNull public final Message[] messages;
    /** In seconds since the epoch, -1 when absent. */
    public final long serverTime;
    @Nullable public final VerifiedPurchase.VerificationResponse purchaseVerification;
    @Nullable public final VastCacheConfig vastCacheConfig;
    @Nullable public final List<Integer> vastPriorityList;
    @Nullable public final Integer vastExpiryDays;
    /** The server's own time for the request, in seconds. */
    @Nullable public final Float serverResponseTime;
    /** The actions of the request this reply answers. */
    @Nullable public final List<Action> requestActions;
    /** From sending the request to reading the reply, in ms. */
    public final long requestDuration;

    Response(@NonNull ResponseBuilder b) {
        welcomeMessage = b.welcomeMessage;
        latestVersion = b.latestVersion;
        accounts = b.accounts;
        actions = b.actions;
        rtaActions = b.rtaActions;
        dnsEntries = b.dnsEntries;
        sessionID = b.sessionID;
        autoloadOnStart = b.autoloadOnStart;
        autoloadOnAdClose = b.autoloadOnAdClose;
        numConcurrentLoadsWifi = b.numConcurrentLoadsWifi;
        numConcurrentLoadsCell = b.numConcurrentLoadsCell;
        autoFetchAdsDelay = b.autoFetchAdsDelay;
        adAdapterConfigs = b.adAdapterConfigs;
        adAdapterParameters = b.adAdapterParameters.toArray(new AdAdapterParameters[0]);
        globalProviderTimeout = b.globalProviderTimeout;
        adZones = b.adZones;
        gameConfig = b.gameConfig;
        messages = b.messages.toArray(new Message[0]);
        serverTime = b.serverTime;
        purchaseVerification = b.purchaseVerification;
        vastCacheConfig = b.vastCacheConfig;
        vastPriorityList = b.vastPriorityList;
        vastExpiryDays = b.vastExpiryDays;
        serverResponseTime = b.serverResponseTime;
        requestActions = b.requestActions;
        requestDuration = b.requestDuration;
    }
}
