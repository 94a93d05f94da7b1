package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;

/**
 * The side of an ad network that its {@link com.peltabex.mediation.ads.AdAdapter} calls. Each network
 * subclasses this with a public no-argument constructor; the adapter config names the subclass.
 */
public abstract class NetworkWrapper {

	/**
	 * Told once per load, at once or later, from any thread.
	 */
	public interface LoadListener {
		void onAdLoaded();

		void onAdFailedToLoad(@NonNull AdapterLoadError error);
	}

	public NetworkWrapper() {
	}

	/**
	 * Sets the network up with the adapter's parameters.
	 * @return whether the network can load ads
	 */
	public abstract boolean init(@Nullable Activity activity, @NonNull HashMap<String, String> parameters, boolean isTablet);

	/**
	 * Loads one ad and tells the listener how it went.
	 */
	public abstract void load(@Nullable Activity activity, @NonNull LoadListener listener);
}
