/*
 * Checks the host app's analytics calls and forwards them to API. Each event method returns
 * BAD_DATA and sends nothing when a required argument is null or empty, and returns NONE once the
 * request goes to API. Of the methods here, only purchase registration reports back, passing the
 * server's verification result to the SDK listener.
 */
package com.peltabex.mediation.analytics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltabex.mediation.FuseError;
import com.peltabex.mediation.FuseSDKListener;
import com.peltabex.mediation.api.API;
import com.peltabex.mediation.api.Action;
import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.data.VerifiedPurchase;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEventManager {
	private static final String TAG = "AnalyticsEventManager";
	@NonNull
	private final API mApi;
	@NonNull
	private final FuseSDKListener mListener;

	public AnalyticsEventManager(@NonNull API api, @NonNull FuseSDKListener listener) {
		mApi = api;
		mListener = listener;
	}

	public void registerInAppPurchase(@NonNull VerifiedPurchase purchase, float price, @NonNull String currency, int quantity) {
		// Unpacks the verified purchase into single fields; the listener below turns the outcome
		// into a purchaseVerification callback.
		mApi.registerInAppPurchase(purchase.productId, purchase.orderId, purchase.developerPayload, purchase.purchaseState,
				purchase.purchaseTime, purchase.purchaseToken, price, currency, quantity, new Action.ActionListener<AnalyticsEventManager>(this) {
					
					@Override
					public void onActionRequestCompleted(AnalyticsEventManager eventManager, Response r) {
						// A response without verification data is treated as a failure: -1 with
						// null transaction ids, the same signal onActionRequestFailed sends.
						final VerifiedPurchase.VerificationResponse verification = r.purchaseVerification;
						if (verification != null) {
							mListener.purchaseVerification(verification.verified, verification.transactionId, verification.originalTransactionId);
						} else {
							mListener.purchaseVerification(-1, null, null);
						}
					}
					
					@Override
					public void onActionRequestFailed(AnalyticsEventManager eventManager, @NonNull FuseError error) {
						mListener.purchaseVerification(-1, null, null);
					}
				});
	}

	public void registerVirtualGoodsPurchase(int goodId, int currencyId, int amount) {
		mApi.registerVirtualGoodsPurchase(goodId, currencyId, amount, null);
	}

	public FuseError registerEvent(@NonNull String parentEventId) {
		if (!StringUtil.isNullOrEmpty(parentEventId)) {
			mApi.registerEvent(parentEventId, null);
			return FuseError.NONE;
		} else {
			return FuseError.BAD_DATA;
		}
	}

	public FuseError registerEvent(@NonNull String parentEventId, @NonNull HashMap<String, String> attributes) {
		// Each entry becomes its own event, with the key as eventId, the value as attribute and no
		// measures. A null or empty value makes that one call return BAD_DATA, which is ignored
		// here, so NONE is still returned.
		if (!StringUtil.isNullOrEmpty(parentEventId) && attributes != null && attributes.size() != 0) {
			for (String s : attributes.keySet()) {
				registerEvent(parentEventId, s, attributes.get(s), null);
			}
			return FuseError.NONE;
		} else {
			return FuseError.BAD_DATA;
		}
	}

	public FuseError registerEvent(@NonNull String parentEventId, @NonNull String eventId, @NonNull String attribute, @Nullable HashMap<String, Number> measures) {
		// A null measures map means no measures, but an empty map is rejected.
		if (StringUtil.isNullOrEmpty(parentEventId) || StringUtil.isNullOrEmpty(eventId) || StringUtil.isNullOrEmpty(attribute) || (measures != null && measures.size() == 0)) {
			return FuseError.BAD_DATA;
		}
		mApi.registerEvent(parentEventId, eventId, attribute, mapToJsonObject(measures), null);
		return FuseError.NONE;
	}

	@Nullable
	private JSONObject mapToJsonObject(@Nullable HashMap<String, Number> map) {
		// Numbers are stored in their string form and null values as empty strings, so {score=12}
		// becomes {"score":"12"}.
		if (map == null) return null;
		JSONObject j = new JSONObject();
		try {
			for (String key : map.keySet()) {
				Number n = map.get(key);
				j.put(key, n != null ? n.toString() : "");
			}
		} catch (JSONException e) {
			FuseLog.e(TAG, "mapToJson JSONException", e);
		}
		return j;
	}

	public FuseError registerEvent(@NonNull String parentEventId, @NonNull String eventId, @NonNull String attribute, @NonNull String removeMe, @NonNull Number measure) {
		// All four strings must be non-empty and measure non-null; the measure is sent as text, so
		// 2.5 is sent as "2.5".
		if (StringUtil.isNullOrEmpty(parentEventId) || StringUtil.isNullOrEmpty(eventId) || StringUtil.isNullOrEmpty(attribute) || StringUtil.isNullOrEmpty(removeMe) || measure == null) {
			return FuseError.BAD_DATA;
		}
		mApi.registerEvent(parentEventId, eventId, attribute, removeMe, String.valueOf(measure), null);
		return FuseError.NONE;
	}

	@Nullable
	public String mapToJsonString(@Nullable HashMap<String, ?> map) {
		if (map == null) return null;
		// Every value is written as a quoted string from toString(), so {a=1} gives {"a":"1"}.
		StringBuilder json = new StringBuilder("{");
		for (String key : map.keySet()) {
			Object value = map.get(key);
			json.append("\"");
			json.append(key);
			json.append("\":\"");
			json.append(value.toString());
			json.append("\",");
		}
		// Drops the comma after the last pair; for an empty map the last character is the opening
		// brace, so the result is {}.
		if (json.charAt(json.length() - 1) == ',') {
			json.deleteCharAt(json.length() - 1);
		}
		json.append("}");
		return json.toString();
	}
}
