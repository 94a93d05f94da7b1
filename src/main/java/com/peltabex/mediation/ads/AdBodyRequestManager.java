package com.peltabex.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.peltabex.mediation.api.API;

/**
 * Asks the server for ad bodies once a delay has passed; a new request replaces one still waiting.
 */
public class AdBodyRequestManager {
	@NonNull
	private final API mApi;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mRequest = new Runnable() {
		@Override
		public void run() {
			mApi.requestAdBodies(null);
		}
	};

	public AdBodyRequestManager(@NonNull API api) {
		mApi = api;
	}

	public void postRequest(int delayMs) {
		mHandler.removeCallbacks(mRequest);
		mHandler.postDelayed(mRequest, delayMs);
	}
}
