package com.peltabex.android.marketplace.internal.partner;

import java.util.List;

/**
 * getName() is the key under which PartnerManager registers a partner and matches it to
 * partner_name in the configuration.
 */
public interface PeltabexPartner {

	/**
	 * @return a user readable name for the partner.
	 */
	String getName();

	/**
	 * @return a string identifying the version of the partner.
	 */
	String getVersion();

	/**
	 * @return whether the partner is currently initialized.
	 */
	boolean isInitialized();

	/**
	 * @return the partner initializer responsible for initializing the partner.
	 */
	PeltabexPartnerInitializer getInitializer();

	/**
	 * @return a list of partner specific reflected property keys.
	 */
	List<String> getReflectedPropertyKeys();
}
