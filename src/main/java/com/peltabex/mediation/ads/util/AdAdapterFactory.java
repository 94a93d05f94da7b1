/*
 * Builds AdAdapter instances from configuration. It loads the named network class by reflection,
 * gives the billing connection to networks that need localized prices, and marks tablets. Creation
 * never throws; any failure yields an adapter around UnknownNetwork that records the error.
 */
package com.peltabex.mediation.ads.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ActivityProvider;
import com.peltabex.mediation.ads.AdAdapter;
import com.peltabex.mediation.ads.adapters.LocalizedPrice;
import com.peltabex.mediation.ads.adapters.NetworkWrapper;
import com.peltabex.mediation.ads.adapters.UnknownNetwork;
import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.data.AdAdapterConfig;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.DeviceInfo;
import com.peltabex.mediation.util.InAppBillingConnection;

public class AdAdapterFactory {
	private static final String TAG = "AdAdapterFactory";
	private final ActivityProvider mActivityProvider;
	private final InAppBillingConnection mInAppBillingConnection;
	private final DeviceInfo mDeviceInfo;

	public AdAdapterFactory(
			@NonNull ActivityProvider activityProvider,
			@NonNull InAppBillingConnection inAppBillingConnection,
			@NonNull DeviceInfo deviceInfo) {
		this.mActivityProvider = activityProvider;
		this.mInAppBillingConnection = inAppBillingConnection;
		this.mDeviceInfo = deviceInfo;
	}

	@NonNull
	public AdAdapter createAdAdapter(@NonNull AdAdapterConfig config, @Nullable Integer index) {
		try {
			Class<?> clazz;
			ClassLoader classLoader = getClass().getClassLoader();
			try {
				// Passing true initializes the class as it loads, so static initializers run here
				// and any failure they raise is caught below.
				clazz = Class.forName(config.className, true, classLoader);
			} catch (ClassNotFoundException e) {
				// Fall back to the renamed package
				clazz = Class.forName(config.className.replace("com.fusepowered", "com.peltabex.mediation"), true, classLoader);
			}
			// Needs an accessible no-argument constructor; a class that is not a NetworkWrapper
			// fails this cast and ends in the catch.
			final NetworkWrapper network = (NetworkWrapper) clazz.newInstance();
			if (network instanceof LocalizedPrice) {
				((LocalizedPrice) network).injectIAPBillingConnection(mInAppBillingConnection);
			}
			AdAdapter adapter = new AdAdapter(config, network, mActivityProvider, index);
			adapter.setIsTablet(mDeviceInfo.isTablet);
			FuseLog.d(TAG, "Created adapter " + adapter.getNetworkID() + " : " + clazz.getSimpleName());
			return adapter;
		} catch (Throwable e) {
			FuseLog.e(TAG, "Could not create ad adapter: " + config.className);
			// Because the catch takes Throwable, it also handles linkage errors such as
			// NoClassDefFoundError. The fallback adapter gets a null index and an AdapterInitError
			// that holds the class name, the config id and the stack trace.
			return new AdAdapter(config, new UnknownNetwork(new AdapterInitError(config.className, config.getId(), null, null, e)), mActivityProvider, null);
		}
	}
}
