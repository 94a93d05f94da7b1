package com.peltabex.mediation.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.data.AdAdapterParameters;
import com.peltabex.mediation.log.FuseLog;

import java.util.HashMap;

/**
 * One provider of the waterfall: its config, the parameters the server sent for it and the network
 * that loads its ads.
 */
public class AdAdapter {
	private static final String TAG = "AdAdapter";
	@NonNull
	private final AdAdapterConfig mConfig;
	@NonNull
	private final NetworkWrapper mNetwork;
	@NonNull
	private final ActivityProvider mActivityProvider;
	/** Position of the config in the server's list; null for an adapter that could not be made. */
	@Nullable
	private final Integer mIndex;
	private boolean mIsTablet;
	@Nullable
	private AdAdapterParameters mParameters;
	private boolean mInitialized;

	public AdAdapter(@NonNull AdAdapterConfig config, @NonNull NetworkWrapper network, @NonNull ActivityProvider activityProvider, @Nullable Integer index) {
		mConfig = config;
		mNetwork = network;
		mActivityProvider = activityProvider;
		mIndex = index;
	}

	public synchronized void setIsTablet(boolean isTablet) {
		mIsTablet = isTablet;
	}

	public int getNetworkID() {
		return mConfig.getId();
	}

	@Nullable
	public String getNetworkName() {
		return mConfig.networkName;
	}

	@NonNull
	public NetworkWrapper getNetwork() {
		return mNetwork;
	}

	/**
	 * New parameters are handed to the network at its next initialisation.
	 */
	public synchronized void setParameters(@NonNull AdAdapterParameters parameters) {
		mParameters = parameters;
		mInitialized = false;
	}

	public synchronized boolean isInitialized() {
		return mInitialized;
	}

	/**
	 * Sets the network up with the config's values and then the parameters' (which win).
	 * @return whether the network can now load
	 */
	public synchronized boolean init() {
		HashMap<String, String> values = new HashMap<String, String>(mConfig.values);
		if (mParameters != null) {
			values.putAll(mParameters.values);
		}
		mInitialized = mNetwork.init(mActivityProvider.get(), values, mIsTablet);
		FuseLog.d(TAG, "Adapter " + getNetworkID() + " (index " + mIndex + ") initialised: " + mInitialized);
		return mInitialized;
	}

	/**
	 * Loads one ad through the network, initialising it first when needed.
	 */
	public void load(@NonNull NetworkWrapper.LoadListener listener) {
		synchronized (this) {
			if (!mInitialized && !init()) {
				listener.onAdFailedToLoad(AdapterLoadError.NOT_INITIALIZED);
				return;
			}
		}
		mNetwork.load(mActivityProvider.get(), listener);
	}
}
