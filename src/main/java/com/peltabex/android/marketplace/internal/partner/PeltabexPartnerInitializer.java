package com.peltabex.android.marketplace.internal.partner;

import com.google.gson.JsonElement;

/**
 * partnerData is the partner_data object; it is null when the entry has none.
 */
public interface PeltabexPartnerInitializer {

	/**
	 * Partner Configuration callback
	 */
	void onPartnerInitConfig(String partnerName, JsonElement partnerData);
}
