/*
 * Fills the two injected fields of a PeltabexMarketplaceExtension from the providers it holds. The
 * constructor and create only store the providers. injectMembers asks each provider for a value at
 * the time of the call and assigns it through the static setters. Those setters write
 * package-private fields, so this class must stay in the extension's package.
 */
package com.peltabex.android;

import com.peltabex.android.marketplace.PeltabexMarketplaceApi;
import com.peltabex.android.marketplace.internal.partner.data.provider.PartnerBlockProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeltabexMarketplaceExtension_MembersInjector implements MembersInjector<PeltabexMarketplaceExtension> {
  private final Provider<PeltabexMarketplaceApi> mMarketplaceApiProvider;

  private final Provider<PartnerBlockProvider> mPartnerBlockProvider;

  public PeltabexMarketplaceExtension_MembersInjector(
      Provider<PeltabexMarketplaceApi> mMarketplaceApiProvider,
      Provider<PartnerBlockProvider> mPartnerBlockProvider) {
    this.mMarketplaceApiProvider = mMarketplaceApiProvider;
    this.mPartnerBlockProvider = mPartnerBlockProvider;
  }

  public static MembersInjector<PeltabexMarketplaceExtension> create(
      Provider<PeltabexMarketplaceApi> mMarketplaceApiProvider,
      Provider<PartnerBlockProvider> mPartnerBlockProvider) {
    return new PeltabexMarketplaceExtension_MembersInjector(mMarketplaceApiProvider, mPartnerBlockProvider);
  }

  @Override
  public void injectMembers(PeltabexMarketplaceExtension instance) {
    // Providers are queried on every injectMembers call, in this order: the API first, then the
    // partner block provider.
    injectMMarketplaceApi(instance, mMarketplaceApiProvider.get());
    injectMPartnerBlockProvider(instance, mPartnerBlockProvider.get());
  }

  /**
   * Static so a caller that already holds a value can set the field without going through a
   * provider.
   */
  public static void injectMMarketplaceApi(PeltabexMarketplaceExtension instance, PeltabexMarketplaceApi mMarketplaceApi) {
    instance.mMarketplaceApi = mMarketplaceApi;
  }

  public static void injectMPartnerBlockProvider(PeltabexMarketplaceExtension instance, PartnerBlockProvider mPartnerBlockProvider) {
    instance.mPartnerBlockProvider = mPartnerBlockProvider;
  }
}
