package com.peltabex.android.marketplace.internal;

import com.peltabex.android.PeltabexContext;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Has to be given to the component builder; it alone provides the PeltabexContext the partner
 * providers depend on.
 */
@dagger.Module
public final class BaseMarketplaceModule {

	private final PeltabexContext mPeltabex;

	public BaseMarketplaceModule(PeltabexContext peltabex) {
		mPeltabex = peltabex;
	}

	@Provides
	@Singleton
	public PeltabexContext providePeltabexContext() {
		return mPeltabex;
	}
}
