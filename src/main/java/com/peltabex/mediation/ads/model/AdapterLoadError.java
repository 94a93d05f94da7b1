package com.peltabex.mediation.ads.model;

/**
 * Why one provider of a waterfall gave no ad.
 */
public enum AdapterLoadError {
	/** The waterfall names a provider that has no adapter. */
	NO_ADAPTER,
	/** The adapter's network could not be set up. */
	NOT_INITIALIZED,
	/** The network answered without an ad. */
	NO_FILL,
	/** The network did not answer within the provider timeout. */
	TIMEOUT
}
