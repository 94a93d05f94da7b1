/*
 * Dagger factory that yields the partner manager by resolving the context provider and handing it
 * to the module's manager method, rejecting a null result with a NullPointerException. Each get
 * call runs the module method again. Without an outside caching wrapper, every call therefore
 * builds a new manager, and each new manager subscribes to the data store again.
 */
package com.peltabex.android.marketplace.internal.partner;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PartnerModule_ProvidesPartnerManagerFactory implements Factory<PartnerManager> {
  private final PartnerModule module;
  private final Provider<PeltabexContext> peltabexProvider;
  
  public PartnerModule_ProvidesPartnerManagerFactory(PartnerModule module, Provider<PeltabexContext> peltabexProvider) {  
    this.module = module;
    this.peltabexProvider = peltabexProvider;
  }
  
  @Override
  public PartnerManager get() {    
    return Preconditions.checkNotNull(
        module.providesPartnerManager(peltabexProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PartnerModule_ProvidesPartnerManagerFactory create(PartnerModule module, Provider<PeltabexContext> peltabexProvider) {  
    return new PartnerModule_ProvidesPartnerManagerFactory(module, peltabexProvider);
  }

  /**
   * Same null check as get(), but with the PeltabexContext passed in instead of provided.
   */
  public static PartnerManager proxyProvidesPartnerManager(PartnerModule module, PeltabexContext peltabexContext) {
    return Preconditions.checkNotNull(
        module.providesPartnerManager(peltabexContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
