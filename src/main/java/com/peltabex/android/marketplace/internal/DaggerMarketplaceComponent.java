/*
 * Wires the marketplace objects for PeltabexMarketplaceExtension. The builder needs a
 * BaseMarketplaceModule to supply the PeltabexContext. initialize chains providers from that
 * context to the PartnerManager and then to the PartnerBlockProvider, and inject hands both to the
 * extension. DoubleCheck makes each of the two providers yield one instance per component, so the
 * manager given to the extension as its marketplace API is the same one the block provider was
 * built with.
 */
package com.peltabex.android.marketplace.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexMarketplaceComponent;
import com.peltabex.android.PeltabexMarketplaceExtension;
import com.peltabex.android.PeltabexMarketplaceExtension_MembersInjector;
import com.peltabex.android.marketplace.internal.partner.PartnerModule;
import com.peltabex.android.marketplace.internal.partner.PartnerModule_ProvidePartnerBlockProviderFactory;
import com.peltabex.android.marketplace.internal.partner.PartnerModule_ProvidesPartnerManagerFactory;
import com.peltabex.android.marketplace.internal.partner.data.provider.PartnerBlockProvider;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Singleton graph of the marketplace: context, then PartnerManager (the marketplace API), then
 * the partners block provider built on that same manager.
 */
public final class DaggerMarketplaceComponent implements PeltabexMarketplaceComponent {
  private Provider<PeltabexContext> providePeltabexContextProvider;
  private Provider<PartnerManager> providesPartnerManagerProvider;
  private Provider<PartnerBlockProvider> providePartnerBlockProvider;

  private DaggerMarketplaceComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The context is wrapped as is; InstanceFactory returns that same object on every get.
    this.providePeltabexContextProvider = InstanceFactory.create(builder.baseMarketplaceModule.providePeltabexContext());
    this.providesPartnerManagerProvider = DoubleCheck.provider(PartnerModule_ProvidesPartnerManagerFactory.create(builder.partnerModule, providePeltabexContextProvider));
    // Takes the cached manager provider, so the block provider is built on the single
    // PartnerManager instance rather than a new one.
    this.providePartnerBlockProvider = DoubleCheck.provider(PartnerModule_ProvidePartnerBlockProviderFactory.create(builder.partnerModule, providePeltabexContextProvider, providesPartnerManagerProvider));
  }

  @Override
  public void inject(PeltabexMarketplaceExtension peltabexMarketplaceExtension) {
    PeltabexMarketplaceExtension_MembersInjector.injectMMarketplaceApi(peltabexMarketplaceExtension, providesPartnerManagerProvider.get());
    PeltabexMarketplaceExtension_MembersInjector.injectMPartnerBlockProvider(peltabexMarketplaceExtension, providePartnerBlockProvider.get());
  }

  public static final class Builder {
    /**
     * Created with the builder, so callers never pass a PartnerModule; only the base module is
     * required.
     */
    private final PartnerModule partnerModule = new PartnerModule();
    private BaseMarketplaceModule baseMarketplaceModule;

    private Builder() {
    }

    public PeltabexMarketplaceComponent build() {
      // Without the base module the context provider could not be made, so build fails here
      // instead of with a NullPointerException inside initialize.
      if (baseMarketplaceModule == null) {
        throw new IllegalStateException(BaseMarketplaceModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerMarketplaceComponent(this);
    }

    public Builder baseMarketplaceModule(BaseMarketplaceModule baseMarketplaceModule) {
      this.baseMarketplaceModule = Preconditions.checkNotNull(baseMarketplaceModule);
      return this;
    }
  }
}
