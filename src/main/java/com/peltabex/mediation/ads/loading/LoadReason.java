package com.peltabex.mediation.ads.loading;

/**
 * Why a zone is being loaded; carried into its {@link com.peltabex.mediation.ads.model.AdLoadResult}.
 */
public enum LoadReason {
	Other
}
