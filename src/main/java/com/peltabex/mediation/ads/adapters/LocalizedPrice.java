package com.peltabex.mediation.ads.adapters;

import android.support.annotation.NonNull;

import com.peltabex.mediation.util.InAppBillingConnection;

/**
 * A network that shows in-app purchase prices in the player's currency, for which it needs the
 * billing connection.
 */
public interface LocalizedPrice {
	void injectIAPBillingConnection(@NonNull InAppBillingConnection connection);
}
