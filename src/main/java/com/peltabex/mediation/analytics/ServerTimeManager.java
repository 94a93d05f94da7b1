/*
 * Asks the server for its UTC time and, when a response carries one, passes it to the SDK listener
 * as a Date.
 */
package com.peltabex.mediation.analytics;

import android.support.annotation.NonNull;

import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseHandler;

import java.util.Date;

public class ServerTimeManager implements ResponseHandler {
	private final API mApi;
	private final FuseSDKListener mListener;

	public ServerTimeManager(@NonNull API api, @NonNull FuseSDKListener listener) {
		mApi = api;
		mListener = listener;
	}

	public void requestUTCTime() {
		mApi.updateServerUTCTime(null);
	}
	
	@Override
	public boolean handleResponse(@NonNull Response r) {
		// The value -1 marks a response with no server time, and returning false leaves that
		// response unhandled here. The time comes in seconds, so 100 becomes 100000 ms.
		if (r.serverTime != -1L) {
			mListener.timeUpdated(new Date(r.serverTime * 1000L));
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onPostHandle(@NonNull Response r) {
	}

}
