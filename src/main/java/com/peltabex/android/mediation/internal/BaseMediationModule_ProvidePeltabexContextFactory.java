/*
 * Dagger factory that returns the context held by the base mediation module, failing with a
 * NullPointerException if the module holds null. This class calls the module on every get. The
 * component wraps the result of create in DoubleCheck, and that wrapper is what makes the context
 * one cached instance.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseMediationModule_ProvidePeltabexContextFactory implements Factory<PeltabexContext> {
  private final BaseMediationModule module;
  
  public BaseMediationModule_ProvidePeltabexContextFactory(BaseMediationModule module) {  
    this.module = module;
  }
  
  @Override
  public PeltabexContext get() {    
    return Preconditions.checkNotNull(
        module.providePeltabexContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseMediationModule_ProvidePeltabexContextFactory create(BaseMediationModule module) {  
    return new BaseMediationModule_ProvidePeltabexContextFactory(module);
  }

  public static PeltabexContext proxyProvidePeltabexContext(BaseMediationModule module) {
    return Preconditions.checkNotNull(
        module.providePeltabexContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
