/*
 * Sets the single injected Mediation field of a PeltabexMediationExtension. injectMembers pulls
 * one value from the stored provider on each call and assigns it through the static setter, which
 * writes the package-private field directly.
 */
package com.peltabex.android;

import com.peltabex.android.mediation.internal.Mediation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PeltabexMediationExtension_MembersInjector implements MembersInjector<PeltabexMediationExtension> {
  private final Provider<Mediation> mMediationProvider;

  public PeltabexMediationExtension_MembersInjector(
      Provider<Mediation> mMediationProvider) {
    this.mMediationProvider = mMediationProvider;
  }

  public static MembersInjector<PeltabexMediationExtension> create(
      Provider<Mediation> mMediationProvider) {
    return new PeltabexMediationExtension_MembersInjector(mMediationProvider);
  }

  @Override
  public void injectMembers(PeltabexMediationExtension instance) {
    injectMMediation(instance, mMediationProvider.get());
  }

  /**
   * Static so a caller holding a Mediation value can inject it without a provider.
   */
  public static void injectMMediation(PeltabexMediationExtension instance, Mediation mMediation) {
    instance.mMediation = mMediation;
  }
}
