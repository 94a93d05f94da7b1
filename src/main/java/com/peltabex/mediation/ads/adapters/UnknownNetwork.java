package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.ads.model.AdapterInitError;
import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.HashMap;

/**
 * Stands in for a network whose class could not be made: it never initialises nor loads, and keeps
 * the error that stopped it.
 */
public class UnknownNetwork extends NetworkWrapper {
	@NonNull
	private final AdapterInitError mInitError;

	public UnknownNetwork(@NonNull AdapterInitError initError) {
		mInitError = initError;
	}

	@NonNull
	public AdapterInitError getInitError() {
		return mInitError;
	}

	@Override
	public boolean init(@Nullable Activity activity, @NonNull HashMap<String, String> parameters, boolean isTablet) {
		return false;
	}

	@Override
	public void load(@Nullable Activity activity, @NonNull LoadListener listener) {
		listener.onAdFailedToLoad(AdapterLoadError.NOT_INITIALIZED);
	}
}
