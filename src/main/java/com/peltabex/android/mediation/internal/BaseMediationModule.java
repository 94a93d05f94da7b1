package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Has to be given to the component builder; it alone provides the PeltabexContext the other
 * mediation providers depend on.
 */
@dagger.Module
public final class BaseMediationModule {

	private final PeltabexContext mPeltabex;

	/**
	 * Constructs a base mediation module using the specified {@link PeltabexContext}
	 * instance.
	 * 
	 * @param peltabex the {@link PeltabexContext} instance.
	 */
	public BaseMediationModule(PeltabexContext peltabex) {
		mPeltabex = peltabex;
	}

	/**
	 * Provide {@link PeltabexContext} instance.
	 * 
	 * @return {@link PeltabexContext} instance.
	 */
	@Provides
	@Singleton
	public PeltabexContext providePeltabexContext() {
		return mPeltabex;
	}
}
