/*
 * Reports game progress to API as typed resources: levels use type 0 and currencies use types 1 to
 * 4. It also keeps the play number it was given at construction.
 */
package com.peltabex.mediation.analytics;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;

public class GameProgressManager {
	private static final int RESOURCE_TYPE_LEVEL = 0;
	private final int mPlayNumber;
	@NonNull
	private final API mApi;

	public GameProgressManager(int playNumber, @NonNull API api) {
		mPlayNumber = playNumber;
		mApi = api;
	}

	public void registerLevel(int level) {
		mApi.registerResource(RESOURCE_TYPE_LEVEL, level, null);
	}

	public void registerCurrency(@IntRange(from = 1, to = 4) int currencyType, int value) {
		// Out-of-range types are dropped silently, so a currency can never be sent as type 0,
		// which levels use.
		if (currencyType >= 1 && currencyType <= 4) {
			mApi.registerResource(currencyType, value, null);
		}
	}

	public int getPlayNumber() {
		return mPlayNumber;
	}

}
