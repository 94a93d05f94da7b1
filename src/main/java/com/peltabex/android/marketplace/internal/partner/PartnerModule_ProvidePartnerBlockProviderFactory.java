/*
 * Dagger factory that produces the partner block provider by pulling the context and the manager
 * from their providers and passing them to the module method. Every result goes through a null
 * check, so a module method that returns null fails with a NullPointerException carrying the given
 * message instead of handing null on.
 */
package com.peltabex.android.marketplace.internal.partner;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.marketplace.internal.partner.data.provider.PartnerBlockProvider;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PartnerModule_ProvidePartnerBlockProviderFactory implements Factory<PartnerBlockProvider> {
  private final PartnerModule module;
  private final Provider<PeltabexContext> peltabexProvider;
  private final Provider<PartnerManager> partnerManagerProvider;
  
  public PartnerModule_ProvidePartnerBlockProviderFactory(PartnerModule module, Provider<PeltabexContext> peltabexProvider, Provider<PartnerManager> partnerManagerProvider) {  
    this.module = module;
    this.peltabexProvider = peltabexProvider;
    this.partnerManagerProvider = partnerManagerProvider;
  }
  
  @Override
  public PartnerBlockProvider get() {    
    // Both providers are resolved again on each call, and this factory keeps no instance, so any
    // caching has to come from a wrapper around it.
    return Preconditions.checkNotNull(
        module.providePartnerBlockProvider(peltabexProvider.get(), partnerManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PartnerModule_ProvidePartnerBlockProviderFactory create(PartnerModule module, Provider<PeltabexContext> peltabexProvider, Provider<PartnerManager> partnerManagerProvider) {  
    return new PartnerModule_ProvidePartnerBlockProviderFactory(module, peltabexProvider, partnerManagerProvider);
  }

  /**
   * Calls the module directly with arguments that are already resolved, skipping the providers but
   * keeping the same null check.
   */
  public static PartnerBlockProvider proxyProvidePartnerBlockProvider(PartnerModule module, PeltabexContext peltabexContext, PartnerManager partnerManager) {
    return Preconditions.checkNotNull(
        module.providePartnerBlockProvider(peltabexContext, partnerManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
