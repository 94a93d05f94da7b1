/*
 * Gson-bound shape of one entry in the partners configuration array: a partner's name plus its
 * free-form data object.
 */
package com.peltabex.android.marketplace.internal.partner;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerConfig {

	@SerializedName("partner_name")
	@Expose
	public String partnerName;

	@SerializedName("partner_data")
	@Expose
	public JsonObject partnerData;
}
