/*
 * The API's provider makes a fresh builder for each reply, already holding the request's actions
 * and duration. Parser components then call its setters and add methods, and createResponse makes
 * the Response. Fields are package-private so the Response constructor copies them straight
 * across. Single-valued fields start null and each setter call replaces the last. Accounts,
 * adapter parameters and messages start empty, and each add appends, keeping duplicates.
 */
package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdZone;
import com.peltabex.mediation.caching.VastCacheConfig;
import com.peltabex.mediation.data.APIVersion;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.data.Message;
import com.peltabex.mediation.data.VerifiedPurchase;
import com.peltabex.mediation.login.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects what the parser components read from a reply; {@link #createResponse()} makes the
 * {@link Response}. Each setter returns the builder.
 */
public class ResponseBuilder {
    String welcomeMessage;
    APIVersion latestVersion;
    /**
     * This list is handed to the Response as the same object, not copied, so an account added
     * after createResponse also shows in that Response.
     */
    final List<Account> accounts = new ArrayList<Account>();
    /**
     * Created on the first addAction call; it stays null when the reply listed no action states.
     */
    HashMap<Integer, Boolean> actions;
    ActionType[] rtaActions;
    HashMap<String, String> dnsEntries;
    String sessionID;
    Boolean autoloadOnStart;
    Boolean autoloadOnAdClose;
    Integer numConcurrentLoadsWifi;
    Integer numConcurrentLoadsCell;
    Integer autoFetchAdsDelay;
    AdAdapterConfig[] adAdapterConfigs;
    /**
     * Unlike accounts, this list and messages are copied into new arrays by each createResponse.
     */
    final List<AdAdapterParameters> adAdapterParameters = new ArrayList<AdAdapterParameters>();
    Integer globalProviderTimeout;
    AdZone[] adZones;
    HashMap<String, String> gameConfig;
    final List<Message> messages = new ArrayList<Message>();
    /**
     * -1 marks a reply without a server time; Response keeps the value as it is.
     */
    long serverTime = -1L;
    VerifiedPurchase.VerificationResponse purchaseVerification;
    VastCacheConfig vastCacheConfig;
    List<Integer> vastPriorityList;
    Integer vastExpiryDays;
    Float serverResponseTime;
    List<Action> requestActions;
    /**
     * Stays 0 unless set; the API's provider sets it on every builder it makes.
     */
    long requestDuration;

    public ResponseBuilder() {
    }

    public ResponseBuilder setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
        return this;
    }

    /**
     * @param latestVersion a version such as "1.2.3"
     */
    public ResponseBuilder setLatestVersion(@NonNull String latestVersion) {
        this.latestVersion = new APIVersion(latestVersion);
        return this;
    }

    public ResponseBuilder addAccount(@NonNull Account account) {
        accounts.add(account);
        return this;
    }

    /**
     * Values that name no ActionType are left out.
     */
    public ResponseBuilder setRTAActions(@NonNull int[] rtaActions) {
        // E.g. {3, 99, 3} gives [REPORT_RESPONSE_TIME, REPORT_RESPONSE_TIME]: 99 matches no type
        // and is dropped, while duplicates are kept; an empty array gives an empty result, not
        // null.
        List<ActionType> types = new ArrayList<ActionType>();
        for (int value : rtaActions) {
            ActionType type = ActionType.fromValue(value);
            if (type != null) {
                types.add(type);
            }
        }
        this.rtaActions = types.toArray(new ActionType[0]);
        return this;
    }

    public ResponseBuilder addAction(int actionType, boolean enabled) {
        if (actions == null) {
            actions = new HashMap<Integer, Boolean>();
        }
        // A type given twice keeps the later state, e.g. addAction(2, true) then addAction(2,
        // false) leaves key 2 mapped to false.
        actions.put(actionType, enabled);
        return this;
    }

    public ResponseBuilder setDnsEntries(HashMap<String, String> dnsEntries) {
        // The map is stored by reference; passing null clears a value set before.
        this.dnsEntries = dnsEntries;
        return this;
    }

    public ResponseBuilder setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    /**
     * Once set, the Boolean is never null; it is null in the Response only if this was never
     * called.
     */
    public ResponseBuilder setAutoloadOnStart(boolean autoloadOnStart) {
        this.autoloadOnStart = autoloadOnStart;
        return this;
    }

    public ResponseBuilder setAutoloadOnAdClose(boolean autoloadOnAdClose) {
        this.autoloadOnAdClose = autoloadOnAdClose;
        return this;
    }

    public ResponseBuilder setNumConcurrentLoadsWifi(Integer numConcurrentLoadsWifi) {
        this.numConcurrentLoadsWifi = numConcurrentLoadsWifi;
        return this;
    }

    public ResponseBuilder setNumConcurrentLoadsCell(Integer numConcurrentLoadsCell) {
        this.numConcurrentLoadsCell = numConcurrentLoadsCell;
        return this;
    }

    public ResponseBuilder setAutoFetchAdsDelay(Integer autoFetchAdsDelay) {
        this.autoFetchAdsDelay = autoFetchAdsDelay;
        return this;
    }

    public ResponseBuilder setAdAdapterConfigs(AdAdapterConfig[] adAdapterConfigs) {
        this.adAdapterConfigs = adAdapterConfigs;
        return this;
    }

    public ResponseBuilder addAdAdapterParameters(@NonNull AdAdapterParameters parameters) {
        adAdapterParameters.add(parameters);
        return this;
    }

    public ResponseBuilder setGlobalProviderTimeout(Integer globalProviderTimeout) {
        this.globalProviderTimeout = globalProviderTimeout;
        return this;
    }

    public ResponseBuilder setAdZones(AdZone[] adZones) {
        this.adZones = adZones;
        return this;
    }

    public ResponseBuilder setGameConfig(HashMap<String, String> gameConfig) {
        this.gameConfig = gameConfig;
        return this;
    }

    public ResponseBuilder addMessage(@NonNull Message message) {
        messages.add(message);
        return this;
    }

    public ResponseBuilder setServerTime(long serverTime) {
        this.serverTime = serverTime;
        return this;
    }

    public ResponseBuilder setPurchaseVerification(VerifiedPurchase.VerificationResponse purchaseVerification) {
        this.purchaseVerification = purchaseVerification;
        return this;
    }

    public ResponseBuilder setVastCacheConfig(VastCacheConfig vastCacheConfig) {
        this.vastCacheConfig = vastCacheConfig;
        return this;
    }

    public ResponseBuilder setVastPriorityList(List<Integer> vastPriorityList) {
        this.vastPriorityList = vastPriorityList;
        return this;
    }

    public ResponseBuilder setVastExpiryDays(Integer vastExpiryDays) {
        this.vastExpiryDays = vastExpiryDays;
        return this;
    }

    public ResponseBuilder setServerResponseTime(Float serverResponseTime) {
        this.serverResponseTime = serverResponseTime;
        return this;
    }

    public ResponseBuilder setRequestActions(List<Action> requestActions) {
        this.requestActions = requestActions;
        return this;
    }

    public ResponseBuilder setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
        return this;
    }

    @NonNull
    public Response createResponse() {
        // Each call makes a new Response from the current fields, so calling it twice gives two
        // responses that share the accounts list and other references but have separate parameter
        // and message arrays.
        return new Response(this);
    }
}
