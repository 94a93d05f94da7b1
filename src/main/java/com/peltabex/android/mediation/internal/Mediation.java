/*
 * Connects Peltabex's partner setup to FuseSDK. It parses the "fuse" partner config, tracks the
 * latest created, started or resumed Activity from bus events, and sends a FuseSDK session request
 * once both are present. onPartnerInitConfig and handleActivityTrackEvent each try
 * initInternalSdk, so the request goes out on whichever of the two arrives second. Results come
 * back through a MediationListenerImpl: a session start registers the content mediator and marks
 * the partner initialized, while a login error clears the pending flag and tries again until the
 * retry budget is spent. Every method that touches the shared state is synchronized.
 */
package com.peltabex.android.mediation.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.peltabex.android.PeltabexContext;
import com.peltabex.android.analytics.PeltabexLifeCycleTracker;
import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.marketing.PeltabexContentMediator;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartner;
import com.peltabex.android.marketplace.internal.partner.PeltabexPartnerInitializer;
import com.peltabex.android.mediation.internal.content.MediationContentMediator;
import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.FuseSDK;
import com.peltabex.mediation.FuseSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Bridges Peltabex's partner system to FuseSDK. The session request goes out only once both a
 * "fuse" config and an Activity are known, and these can arrive in either order.
 */
public class Mediation implements PeltabexPartner, PeltabexPartnerInitializer {
    private static final String PARTNER_NAME = "fuse";
    /**
     * Read once at class load; getVersion always returns that value.
     */
    private static final String INTERNAL_SDK_VERSION = FuseSDK.libraryVersion();
    private static final String LOG_TAG = "Mediation";
    /**
     * Holds the single key "sdk.plugin", the same JSON key that MediationConfig maps to sdkPlugin.
     */
    private static final List<String> SDK_REFLECTED_PROPERTY_KEYS = new ArrayList<String>() {
        {
            this.add("sdk.plugin");
        }
    };
    private static final String SDK_PLUGIN_NAME_DELIMITER = ":";
    private static final String INTERNAL_SDK_PLATFORM_NATIVE = "peltabex-android";
    private static final String INTERNAL_SDK_PLATFORM_TEMPLATE_PLUGIN = "peltabex-%1$s-android";
    /**
     * Stays null until onPartnerInitConfig parses a payload, and while it is null no session
     * request can be sent.
     */
    private MediationConfig mCurrentConfig = null;
    /**
     * Only onSessionStartReceived sets this. Once it is true, new configs are ignored and new
     * Activities no longer start init.
     */
    private boolean mIsInitialized = false;
    private PeltabexContext mPeltabex;
    private PeltabexLogger mLogger;
    private MediationContentMediator mMediator;
    /**
     * Never cleared, since other lifecycle states fall to the default case, so a retry reuses the
     * last Activity seen even after it has stopped.
     */
    private Activity mCurrentActivity = null;
    /**
     * Counts session requests sent so far and is compared with <= against maxInitRetries. With the
     * default of 3, the counts 0, 1, 2 and 3 all pass, so at most four requests are sent.
     */
    private int mInitRetriesCount = 0;
    /**
     * True while a request is outstanding, which blocks a second request until the listener
     * reports a session start or a login error.
     */
    private boolean mIsWaitingForInit = false;

    public Mediation(PeltabexContext peltabex, MediationContentMediator mediator) {
        this.mPeltabex = peltabex;
        this.mLogger = peltabex.getLogger();
        this.mMediator = mediator;
        // Registering on the bus is what lets handleActivityTrackEvent receive events; without it
        // mCurrentActivity stays null and no request is ever sent.
        peltabex.getCoreComponent().bus().register(this);
    }

    public PeltabexPartnerInitializer getInitializer() {
        return this;
    }

    public String getName() {
        return PARTNER_NAME;
    }

    public String getVersion() {
        return INTERNAL_SDK_VERSION;
    }

    public boolean isInitialized() {
        return this.mIsInitialized;
    }

    public List<String> getReflectedPropertyKeys() {
        return SDK_REFLECTED_PROPERTY_KEYS;
    }

    /**
     * Only a non-null payload under the "fuse" name is parsed, and any other name is logged as an
     * error. A JsonSyntaxException leaves the previous config in place. Calls made after
     * initialization do nothing.
     */
    public synchronized void onPartnerInitConfig(String partnerName, JsonElement partnerData) {
        if(!this.isInitialized()) {
            if(PARTNER_NAME.equals(partnerName) && partnerData != null) {
                try {
                    // Gson builds the object through the no-arg constructor, so a payload without
                    // max_init_retries keeps the default of 3.
                    this.mCurrentConfig = this.mPeltabex.getCoreComponent().gson().fromJson(partnerData, MediationConfig.class);
                    this.initInternalSdk();
                } catch (JsonSyntaxException e) {
                    this.mLogger.e(LOG_TAG, "Failed to initialize internal mediation SDK due to invalid partnerData", e);
                }
            } else {
                this.mLogger.e(LOG_TAG, "Failed to initialize internal mediation SDK due to invalid config: partnerName=" + partnerName + " partnerData=" + partnerData);
            }

        }
    }

    @Subscribe
    public synchronized void handleActivityTrackEvent(PeltabexLifeCycleTracker.ActivityTrackEvent event) {
        this.mLogger.d(LOG_TAG, "Handling ActivityTrackEvent activity=" + event.mActivity + " activityState=" + event.mActivityState);
        switch(event.mActivityState) {
            case CREATED:
            case RESUMED:
            case STARTED:
                // Only the first Activity ever seen starts init here. Later events just swap in
                // the Activity that the next retry will use. If the config has not arrived yet,
                // onPartnerInitConfig sends the request later.
                boolean isFirstKnownActivity = this.mCurrentActivity == null;
                this.mCurrentActivity = event.mActivity;
                this.mLogger.d(LOG_TAG, "Set current Activity mCurrentActivity=" + this.mCurrentActivity + " isFirstKnownActivity=" + isFirstKnownActivity);
                if(isFirstKnownActivity && !this.isInitialized()) {
                    this.initInternalSdk();
                }
                break;
            default:
                break;
        }
    }

    synchronized void onSessionStartReceived() {
        this.mLogger.i(LOG_TAG, "onSessionStartReceived");
        // The content mediator is registered with Peltabex only after FuseSDK confirms the
        // session.
        PeltabexContentMediator.register(this.mPeltabex, this.mMediator);
        this.mIsInitialized = true;
        this.mIsWaitingForInit = false;
    }

    synchronized void onSessionLoginError(FuseError error) {
        this.mLogger.w(LOG_TAG, "onSessionLoginError error=" + error);
        // The flag must be cleared first because initInternalSdk refuses to send while it is set.
        // The retry then goes out unless the count has passed maxInitRetries.
        this.mIsWaitingForInit = false;
        this.initInternalSdk();
    }

    /**
     * This is only called from synchronized methods, so it runs under this object's lock. It sends
     * nothing unless there is a config with a non-empty gameId, a known Activity, retry budget
     * left and no request pending. Each send raises the count and sets the pending flag before
     * FuseSDK.init is called.
     */
    private void initInternalSdk() {
        this.mLogger.i(LOG_TAG, "Initializing internal mediation SDK");
        MediationConfig currentConfig = this.mCurrentConfig;
        Activity currentActivity = this.mCurrentActivity;
        if(currentConfig != null && !TextUtils.isEmpty(currentConfig.gameId) && currentActivity != null && this.mInitRetriesCount <= currentConfig.maxInitRetries && !this.mIsWaitingForInit) {
            ++this.mInitRetriesCount;
            this.mIsWaitingForInit = true;
            this.mLogger.i(LOG_TAG, "Sending internal mediation SDK session request: sdkVersion=" + this.getVersion());
            // The platform name is derived from the first ':'-separated token of the sdk plugin, if any
            String platform = INTERNAL_SDK_PLATFORM_NATIVE;
            if(!TextUtils.isEmpty(currentConfig.sdkPlugin)) {
                // StringTokenizer skips empty tokens. For example, "unity:5.0" and ":unity" both
                // give "unity", which yields "peltabex-unity-android".
                StringTokenizer tokenizer = new StringTokenizer(currentConfig.sdkPlugin, SDK_PLUGIN_NAME_DELIMITER);
                if(tokenizer.hasMoreTokens()) {
                    String pluginName = tokenizer.nextToken();
                    if(!TextUtils.isEmpty(pluginName)) {
                        platform = String.format(INTERNAL_SDK_PLATFORM_TEMPLATE_PLUGIN, pluginName);
                    }
                }
            }

            // The platform is set before init so the session request carries it.
            FuseSDK.setPlatform(platform);
            HashMap<String, String> options = InitOptionsUtil.create(this.mPeltabex);
            // The SDK gets debug logging only when Peltabex's own logger has debug enabled.
            if(this.mPeltabex.getLogger().isDebugEnabled()) {
                options.put("FuseSDKOption_EnableDebugLogging", Boolean.toString(true));
            }

            FuseSDK.init(currentConfig.gameId, currentActivity, options, this.createInternalListener());
            this.mLogger.i(LOG_TAG, "Sent internal mediation SDK session request");
        }

    }

    /**
     * Each request gets a new listener bound to this instance and the same mediator. The method is
     * protected, so a subclass can supply a different listener.
     */
    protected FuseSDKListener createInternalListener() {
        return new MediationListenerImpl(this, this.mMediator);
    }
}
