/*
 * Builds the single running core object around the application context. The constructor wires the
 * logger, the Gson-backed data store and the shared core component. start then hooks the lifecycle
 * tracker to the core bus, opens the user session, registers itself on the bus and starts the two
 * extensions in order. PAUSED events arriving through the bus update the session's duration.
 * Extensions, data providers and content mediators sit in collections exposed through getters,
 * which other classes such as PeltabexDataProvider.register add to directly.
 */
package com.peltabex.android;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.peltabex.android.analytics.PeltabexLifeCycleTracker;
import com.peltabex.android.analytics.internal.session.Clock;
import com.peltabex.android.analytics.internal.session.UserSession;
import com.peltabex.android.analytics.internal.session.UserSessionImpl;
import com.peltabex.android.analytics.provider.PeltabexDataProvider;
import com.peltabex.android.logger.PeltabexLogger;
import com.peltabex.android.marketing.PeltabexContentMediator;
import com.peltabex.android.persistence.PeltabexDataStore;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The running Peltabex core: the application's context with the logger, data store, core
 * component and extensions. Started by {@link #start(Context)}.
 */
public class PeltabexContext extends ContextWrapper {

    private final PeltabexLogger mLogger = new PeltabexLogger();

    private final CoreComponent mCoreComponent = new CoreComponent();

    private final PeltabexDataStore mDataStore;

    /**
     * Keyed by extension name; starting a second extension under the same name would replace the
     * first in this map.
     */
    private final Map<String, PeltabexExtension<?, ?>> mExtensions = new HashMap<>();

    /**
     * Registration order matters: PeltabexDataProvider.getValue returns the value of the first
     * provider in this list that lists the key.
     */
    private final List<PeltabexDataProvider> mDataProviders = new ArrayList<>();

    /**
     * LinkedHashSet keeps registration order and ignores a mediator that equals one already added.
     */
    private final Set<PeltabexContentMediator> mContentMediators = new LinkedHashSet<>();

    private final Clock mClock = new Clock();

    /**
     * Null until start assigns it; it is set before the context registers on the bus, so
     * handleActivityTrackEvent never sees it null.
     */
    private UserSession mUserSession;

    private PeltabexContext(Context context) {
        // Wraps the application context rather than the one passed in, so an Activity given to
        // start is not held here.
        super(context.getApplicationContext());
        // Field initializers have already run at this point, so mLogger and mCoreComponent exist
        // when the store is built with them.
        mDataStore = new PeltabexDataStore(this, mLogger, mCoreComponent.gson());
    }

    /**
     * Starts Peltabex: tracks the activities, starts the user session (its duration is updated
     * whenever an activity pauses) and sets going the marketplace extension, then the mediation
     * extension.
     */
    public static PeltabexContext start(Context context) {
        PeltabexContext peltabex = new PeltabexContext(context);
        // The tracker registers itself with the Application in its constructor, so no reference to
        // it needs keeping here.
        new PeltabexLifeCycleTracker(peltabex, peltabex.mCoreComponent.bus());
        peltabex.mUserSession = UserSessionImpl.incrementAndCreate(peltabex, peltabex.mClock);
        peltabex.mCoreComponent.bus().register(peltabex);
        // Marketplace is started and stored before mediation, so while mediation starts,
        // getPeltabexExtension can already return the marketplace.
        peltabex.startExtension(PeltabexMarketplaceExtension.EXTENSION_NAME, new PeltabexMarketplaceExtension());
        peltabex.startExtension(PeltabexMediationExtension.EXTENSION_NAME, new PeltabexMediationExtension());
        return peltabex;
    }

    @Subscribe
    public void handleActivityTrackEvent(PeltabexLifeCycleTracker.ActivityTrackEvent event) {
        if (event.mActivityState == PeltabexLifeCycleTracker.ActivityState.PAUSED) {
            mUserSession.updateDuration(this, mClock.currentTimeSeconds());
        }
    }

    private void startExtension(String name, PeltabexExtension<?, ?> extension) {
        extension.start(this);
        // Stored only after start returns, so an extension cannot be found by name during its own
        // start, and one whose start throws is never stored.
        mExtensions.put(name, extension);
    }

    public PeltabexLogger getLogger() {
        return mLogger;
    }

    public PeltabexDataStore getDataStore() {
        return mDataStore;
    }

    public CoreComponent getCoreComponent() {
        return mCoreComponent;
    }

    /**
     * @return the started extension of that name, null when absent.
     */
    public PeltabexExtension<?, ?> getPeltabexExtension(String name) {
        return mExtensions.get(name);
    }

    public List<PeltabexDataProvider> getDataProviders() {
        return mDataProviders;
    }

    public Set<PeltabexContentMediator> getContentMediators() {
        return mContentMediators;
    }

    /**
     * The objects the core shares with its extensions.
     */
    public static class CoreComponent {
        private final Bus mBus = new Bus();
        private final Gson mGson = new Gson();
        private final JsonParser mJsonParser = new JsonParser();

        public Bus bus() {
            return mBus;
        }

        public Gson gson() {
            return mGson;
        }

        public JsonParser jsonParser() {
            return mJsonParser;
        }
    }
}
