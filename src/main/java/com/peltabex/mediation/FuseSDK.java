/*
 * Sets up the mediation SDK in one static init call and keeps the resulting managers in static
 * fields that the getters expose. init reads the server address from the application's manifest
 * meta-data, builds the API with an XML document builder, adds XPath-based parser components, and
 * increments a stored play count. It then creates the managers and response handlers, attaches
 * them to the API and sends the session start. The listener passed in is handed to several
 * managers and handlers; a failed session request reaches it through sessionLoginError. An init
 * that gets past its checks replaces every static part.
 */
package com.peltabex.mediation;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.AdAdapterCollection;
import com.peltabex.mediation.ads.AdBodyRequestManager;
import com.peltabex.mediation.ads.AdManager;
import com.peltabex.mediation.ads.AdZoneCollection;
import com.peltabex.mediation.ads.VastContentManager;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.util.AdAdapterFactory;
import com.peltabex.mediation.analytics.AnalyticsEventManager;
import com.peltabex.mediation.analytics.GameProgressManager;
import com.peltabex.mediation.analytics.ServerTimeManager;
import com.peltabex.mediation.analytics.UserInfoManager;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.RequestBuilder;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.handlers.ActionBlockHandler;
import com.peltabex.mediation.api.handlers.AdAdapterHandler;
import com.peltabex.mediation.api.handlers.AdZoneHandler;
import com.peltabex.mediation.api.handlers.DNSHandler;
import com.peltabex.mediation.api.handlers.GameConfigHandler;
import com.peltabex.mediation.api.handlers.InAppNotificationHandler;
import com.peltabex.mediation.api.handlers.NewSessionHandler;
import com.peltabex.mediation.api.handlers.RTATimingReporter;
import com.peltabex.mediation.api.handlers.UpdateAvailableHandler;
import com.peltabex.mediation.api.handlers.VastExpiryHandler;
import com.peltabex.mediation.api.handlers.VastTagHandler;
import com.peltabex.mediation.api.parser.ResponseParser;
import com.peltabex.mediation.api.parser.components.APIParser;
import com.peltabex.mediation.api.parser.components.AccountParser;
import com.peltabex.mediation.api.parser.components.ActionsConfigParser;
import com.peltabex.mediation.api.parser.components.AdAdapterParametersParser;
import com.peltabex.mediation.api.parser.components.AdAdapterConfigParser;
import com.peltabex.mediation.api.parser.components.AdConfigParser;
import com.peltabex.mediation.api.parser.components.AdZoneParser;
import com.peltabex.mediation.api.parser.components.DNSParser;
import com.peltabex.mediation.api.parser.components.GameConfigParser;
import com.peltabex.mediation.api.parser.components.MessageParser;
import com.peltabex.mediation.api.parser.components.PurchaseVerificationParser;
import com.peltabex.mediation.api.parser.components.ResponseTimeParser;
import com.peltabex.mediation.api.parser.components.ServerTimeParser;
import com.peltabex.mediation.api.parser.components.SessionParser;
import com.peltabex.mediation.api.parser.components.VastSettingsParser;
import com.peltabex.mediation.caching.VastCacheManager;
import com.peltabex.mediation.data.APIVersion;
import com.peltabex.mediation.events.CustomEventManager;
import com.peltabex.mediation.gameconfig.GameConfigManager;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.notifications.NotificationManager;
import com.peltabex.mediation.push.PushNotificationManager;
import com.peltabex.mediation.util.DeviceInfo;
import com.peltabex.mediation.util.ISessionTimestampProvider;
import com.peltabex.mediation.util.InAppBillingConnection;
import com.peltabex.mediation.util.PersistentStorage;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Entry point of the ad-mediation SDK. init builds the SDK's parts, registers the reply handlers
 * with the API and sends the session start to the server named by the application's meta-data
 * {@link #SERVER_URL_KEY}.
 */
public class FuseSDK implements ISessionTimestampProvider {
    private static final String TAG = "FuseSDK";
    /**
     * Returned by libraryVersion and also given, as an APIVersion, to UpdateAvailableHandler.
     */
    private static final String VERSION = "2.8.0";
    /**
     * Key of a meta-data entry on the application element; init fails with SESSION_FAILURE when it
     * is absent.
     */
    public static final String SERVER_URL_KEY = "com.peltabex.mediation.server_url";
    /**
     * Read from the options map; any value other than "true", case ignored, leaves debug logging
     * as it was.
     */
    private static final String OPTION_ENABLE_DEBUG_LOGGING = "FuseSDKOption_EnableDebugLogging";
    /**
     * PersistentStorage key of the play counter, stored as decimal text.
     */
    private static final String PLAY_NUMBER_KEY = "playNumber";

    /**
     * The only instance; passed to VastTagHandler as the session timestamp provider.
     */
    private static final FuseSDK sInstance = new FuseSDK();
    private static String sPlatform = "android";
    /**
     * Set right before the session start request and read through getSessionTimestampMS; zero
     * until an init gets that far.
     */
    private static long sSessionTimestampMS;

    // The parts built by the last init.
    static API sApi;
    static ServerTimeManager sServerTimeManager;
    static AnalyticsEventManager sAnalyticsEventManager;
    static GameProgressManager sGameProgressManager;
    static UserInfoManager sUserInfoManager;
    static CustomEventManager sCustomEventManager;
    static GameConfigManager sGameConfigManager;
    static NotificationManager sNotificationManager;
    static AdManager sAdManager;
    static PushNotificationManager sPushNotificationManager;
    static VastCacheManager sVastCacheManager;
    static VastContentManager sVastContentManager;

    private FuseSDK() {
    }

    /**
     * The platform named in every request; set before init.
     */
    public static void setPlatform(String platform) {
        sPlatform = platform;
    }

    public static String libraryVersion() {
        return VERSION;
    }

    /**
     * @return the last init's manager of purchases and events, null before init
     */
    public static AnalyticsEventManager getAnalyticsEventManager() {
        return sAnalyticsEventManager;
    }

    /**
     * @return the last init's manager of levels and currencies, null before init
     */
    public static GameProgressManager getGameProgressManager() {
        return sGameProgressManager;
    }

    /**
     * @return the last init's manager of the player's details and opt-out, null before init
     */
    public static UserInfoManager getUserInfoManager() {
        return sUserInfoManager;
    }

    /**
     * @return the last init's manager of custom events, null before init
     */
    public static CustomEventManager getCustomEventManager() {
        return sCustomEventManager;
    }

    /**
     * @return the last init's manager of the server's time, null before init
     */
    public static ServerTimeManager getServerTimeManager() {
        return sServerTimeManager;
    }

    /**
     * Instance method over a static field, so every caller gets the timestamp of the latest init.
     */
    @Override
    public long getSessionTimestampMS() {
        return sSessionTimestampMS;
    }

    /**
     * Builds the SDK's parts and sends the session start. A failed session start reaches the
     * listener's sessionLoginError; every callback comes on the main thread.
     * @param options init options; "FuseSDKOption_EnableDebugLogging" = "true" turns on debug logs
     */
    public static void init(@NonNull String gameId, @NonNull Activity activity, HashMap<String, String> options,
                            @NonNull FuseSDKListener listener) {
        // A null map or missing key gives parseBoolean(null), which is false; debug logging is
        // never switched off here.
        if (options != null && Boolean.parseBoolean(options.get(OPTION_ENABLE_DEBUG_LOGGING))) {
            FuseLog.setDebugEnabled(true);
        }
        // Checked before anything is built, so a missing address leaves the earlier init's parts
        // in place.
        String serverUrl = serverUrl(activity);
        if (serverUrl == null) {
            FuseLog.public_e(TAG, "No server address: set the meta-data " + SERVER_URL_KEY);
            listener.sessionLoginError(FuseError.SESSION_FAILURE);
            return;
        }
        // One XPath instance is shared by every parser component below.
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Weak reference, so the handlers built with it do not keep the Activity alive and get
        // null once it is collected.
        ActivityProvider activityProvider = new ActivityProvider(activity);
        RequestBuilder requestBuilder = new RequestBuilder(gameId, sPlatform, serverUrl);
        try {
            // On ParserConfigurationException sApi keeps its earlier value and nothing else has
            // been replaced yet.
            sApi = new API(requestBuilder, DocumentBuilderFactory.newInstance().newDocumentBuilder());
        } catch (ParserConfigurationException e) {
            FuseLog.e(TAG, "No XML parser", e);
            listener.sessionLoginError(FuseError.SESSION_FAILURE);
            return;
        }
        ResponseParser parser = sApi.getResponseParser();
        parser.addComponents(new ResponseParser.Component[]{
                new APIParser(xPath),
                new AccountParser(xPath),
                new AdAdapterParametersParser(xPath),
                new AdConfigParser(xPath),
                new ActionsConfigParser(xPath),
                new DNSParser(xPath),
                new SessionParser(xPath),
                new AdAdapterConfigParser(xPath),
                new AdZoneParser(xPath),
                new GameConfigParser(xPath),
                new MessageParser(xPath),
                new ServerTimeParser(xPath),
                new PurchaseVerificationParser(xPath),
                new VastSettingsParser(xPath),
                new ResponseTimeParser(xPath)});

        PersistentStorage storage = new PersistentStorage(activity);
        // A missing or non-numeric stored value parses to 0, so the first run counts as play 1;
        // e.g. stored "4" becomes 5. At Integer.MAX_VALUE the sum wraps to a negative number.
        int playNumber = parseInt(storage.getValue(PLAY_NUMBER_KEY)) + 1;
        // Saved before the session starts, so the count rises on every init that gets this far,
        // even when the session request later fails.
        storage.setValue(PLAY_NUMBER_KEY, String.valueOf(playNumber));

        // ServerTimeManager both backs getServerTimeManager and is registered as a response
        // handler, the first one added.
        sServerTimeManager = new ServerTimeManager(sApi, listener);
        sApi.addResponseHandler(sServerTimeManager);
        sAnalyticsEventManager = new AnalyticsEventManager(sApi, listener);
        sGameProgressManager = new GameProgressManager(playNumber, sApi);
        // Uses the same PersistentStorage instance as the play counter.
        sUserInfoManager = new UserInfoManager(sApi, storage);
        sCustomEventManager = new CustomEventManager(sApi);

        sGameConfigManager = new GameConfigManager();
        sNotificationManager = new NotificationManager();
        sApi.addResponseHandler(new ActionBlockHandler(sApi));
        // Gets the same RequestBuilder object as the API and NewSessionHandler.
        sApi.addResponseHandler(new DNSHandler(requestBuilder));
        sApi.addResponseHandler(new GameConfigHandler(sGameConfigManager, listener));
        sApi.addResponseHandler(new InAppNotificationHandler(sNotificationManager));
        sApi.addResponseHandler(new RTATimingReporter(sApi));
        sApi.addResponseHandler(new UpdateAvailableHandler(new APIVersion(libraryVersion())));
        sApi.addResponseHandler(new VastExpiryHandler(activityProvider));
        sVastCacheManager = new VastCacheManager();
        // One adapter collection serves both the AdLoader and AdAdapterHandler, which is
        // registered below with the same loader and cache.
        AdAdapterCollection adAdapterCollection = new AdAdapterCollection(new AdAdapterFactory(
                activityProvider, new InAppBillingConnection(), new DeviceInfo(activity)));
        AdZoneCollection adZoneCollection = new AdZoneCollection();
        AdLoader adLoader = new AdLoader(adAdapterCollection, sVastCacheManager);
        // Given the application context rather than the Activity, and the same zone collection
        // that AdZoneHandler receives below.
        sAdManager = new AdManager(activity.getApplicationContext(), adZoneCollection, adLoader, listener);
        sPushNotificationManager = new PushNotificationManager();
        sApi.addResponseHandler(new AdAdapterHandler(adAdapterCollection, adLoader, sVastCacheManager));
        sApi.addResponseHandler(new AdZoneHandler(adZoneCollection));
        // A new FuseDebug is made on each init, and this handler shares the listener and the ad
        // manager with the static fields.
        sApi.addResponseHandler(new NewSessionHandler(requestBuilder, listener, new FuseDebug(),
                sPushNotificationManager, sAdManager, new AdBodyRequestManager(sApi)));
        sVastContentManager = new VastContentManager(activity.getApplicationContext(), sVastCacheManager);
        // sInstance supplies getSessionTimestampMS, whose field is set just below, before the
        // session request is sent.
        sApi.addResponseHandler(new VastTagHandler(activityProvider, sVastCacheManager, sVastContentManager, sApi, sInstance));

        // Milliseconds since the epoch, taken just before the request, so it marks when this
        // session was requested.
        sSessionTimestampMS = System.currentTimeMillis();
        sApi.startSession(new Action.ActionListener<FuseSDKListener>(listener) {
            @Override
            public void onActionRequestCompleted(FuseSDKListener owner, Response response) {
                // The session handlers have taken the reply.
            }

            @Override
            public void onActionRequestFailed(FuseSDKListener owner, FuseError error) {
                // The API's error for the failed session request goes straight to the owner's
                // sessionLoginError.
                owner.sessionLoginError(error);
            }
        });
    }

    /**
     * Returns null when the package is not found, the application has no meta-data, or the key is
     * absent or not a string.
     */
    private static String serverUrl(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Without GET_META_DATA the metaData bundle would be null.
            return info.metaData != null ? info.metaData.getString(SERVER_URL_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on null as well as on bad text, so both give
     * 0; e.g. "7" gives 7 and "abc" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
