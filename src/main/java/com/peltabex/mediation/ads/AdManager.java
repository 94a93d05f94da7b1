/*
 * Turns a zone-load request into an AdLoader run and reports the outcome through
 * FuseSDKListener.adAvailabilityResponse. The zone is looked up by name in AdZoneCollection, and
 * how many providers are tried at once comes from one of two settings, picked by whether
 * DeviceInfo reports Wi-Fi. AdLoader calls back on the main thread, so the listener is called
 * there too.
 */
package com.peltabex.mediation.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.ads.loading.AdLoader;
import com.peltabex.mediation.ads.loading.LoadReason;
import com.peltabex.mediation.ads.model.AdLoadResult;
import com.peltabex.mediation.ads.model.FuseCheckAdError;
import com.peltabex.mediation.util.DeviceInfo;

/**
 * Loads the game's zones and tells the listener whether an ad is there.
 */
public class AdManager {
	@NonNull
	private final Context mContext;
	@NonNull
	private final AdZoneCollection mAdZoneCollection;
	@NonNull
	private final AdLoader mAdLoader;
	@NonNull
	private final FuseSDKListener mListener;
	/**
	 * Starts true; disableAutoLoadOnAdClose turns it off and no method here turns it back on.
	 */
	private boolean mAutoLoadOnAdClose = true;
	/**
	 * Both counts default to one; AdLoader raises any value below one to one, so zero or a
	 * negative still asks one provider at a time.
	 */
	private int mNumConcurrentLoadsWifi = 1;
	private int mNumConcurrentLoadsCell = 1;

	public AdManager(@NonNull Context context, @NonNull AdZoneCollection adZoneCollection, @NonNull AdLoader adLoader, @NonNull FuseSDKListener listener) {
		mContext = context;
		mAdZoneCollection = adZoneCollection;
		mAdLoader = adLoader;
		mListener = listener;
	}

	public void disableAutoLoadOnAdClose() {
		mAutoLoadOnAdClose = false;
	}

	public boolean isAutoLoadOnAdClose() {
		return mAutoLoadOnAdClose;
	}

	public void setNumConcurrentLoadsWifi(int numConcurrentLoads) {
		mNumConcurrentLoadsWifi = numConcurrentLoads;
	}

	public void setNumConcurrentLoadsCell(int numConcurrentLoads) {
		mNumConcurrentLoadsCell = numConcurrentLoads;
	}

	/**
	 * How many providers are asked at once on the current connection.
	 */
	public int getNumConcurrentLoads() {
		return DeviceInfo.isOnWifi(mContext) ? mNumConcurrentLoadsWifi : mNumConcurrentLoadsCell;
	}

	/**
	 * Loads the zone down its waterfall; the listener's adAvailabilityResponse gets the network that
	 * filled it, or the zone's error.
	 */
	public void loadZone(@NonNull String zoneName, @NonNull LoadReason reason) {
		// An unknown name gives a null zone, which AdLoader reports as CHECKAD_WATERFALL_DISABLED
		// with no adapter, so the listener gets false.
		mAdLoader.loadZone(mAdZoneCollection.getAdZone(zoneName), reason, getNumConcurrentLoads(), new AdLoader.Listener() {
			@Override
			public void onZoneLoaded(@NonNull AdLoadResult result, @Nullable AdAdapter adapter) {
				if (adapter != null) {
					mListener.adAvailabilityResponse(true, adapter.getNetworkName(), FuseCheckAdError.FillReporting_FILL.id);
				} else {
					mListener.adAvailabilityResponse(false, null, result.error.id);
				}
			}
		});
	}
}
