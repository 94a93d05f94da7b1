/*
 * Dagger component that wires the mediation graph. The builder collects the two modules, and
 * initialize chains the providers so that the content mediator depends on the context and the
 * mediation object depends on both. inject is the only entry point and sets the mediation field on
 * the extension. Each provider is wrapped in DoubleCheck, so each object is created once per
 * component, on first request.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.PeltabexMediationExtension;
import com.peltabex.android.PeltabexMediationExtension_MembersInjector;
import com.peltabex.android.mediation.internal.content.MediationContentMediator;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMediationComponent implements MediationComponent {
  private Provider<PeltabexContext> providePeltabexContextProvider;
  private Provider<MediationContentMediator> provideMediationContentMediatorProvider;
  private Provider<Mediation> provideMediationProvider;
  
  private DaggerMediationComponent(Builder builder) {  
    initialize(builder);
  }
  
  public static Builder builder() {  
    return new Builder();
  }
  
 
  /**
   * The order matters: each factory receives the provider assigned just before it, and reordering
   * these lines would pass a field that is still null.
   */
  private void initialize(final Builder builder) {  
    this.providePeltabexContextProvider = DoubleCheck.provider(BaseMediationModule_ProvidePeltabexContextFactory.create(builder.baseMediationModule));
    this.provideMediationContentMediatorProvider = DoubleCheck.provider(MediationModule_ProvideMediationContentMediatorFactory.create(builder.mediationModule, providePeltabexContextProvider));
    this.provideMediationProvider = DoubleCheck.provider(MediationModule_ProvideMediationFactory.create(builder.mediationModule, providePeltabexContextProvider, provideMediationContentMediatorProvider));
  }
  
 
  @Override
  public void inject(PeltabexMediationExtension peltabexMediationExtension) {
    injectPeltabexMediationExtension(peltabexMediationExtension);
  }

  /**
   * The first injection creates the context, then the content mediator, then the mediation object.
   * Later injections reuse the same mediation instance.
   */
  private PeltabexMediationExtension injectPeltabexMediationExtension(PeltabexMediationExtension instance) {
    PeltabexMediationExtension_MembersInjector.injectMMediation(instance, provideMediationProvider.get());
    return instance;
  }

  public static final class Builder {
    private MediationModule mediationModule;
    private BaseMediationModule baseMediationModule;
    
    private Builder() {  
    }
    
    public MediationComponent build() {
      // BaseMediationModule has no default because it needs an PeltabexContext; MediationModule is
      // created when not set.
      if (baseMediationModule == null) {
        throw new IllegalStateException(BaseMediationModule.class.getCanonicalName() + " must be set");
      }
      if (mediationModule == null) {
        this.mediationModule = new MediationModule();
      }
      return new DaggerMediationComponent(this);
    }
    
    /**
     * Passing null throws a NullPointerException at once rather than failing later in build.
     */
    public Builder mediationModule(MediationModule mediationModule) {
      this.mediationModule = Preconditions.checkNotNull(mediationModule);
      return this;
    }
    
    public Builder baseMediationModule(BaseMediationModule baseMediationModule) {
      this.baseMediationModule = Preconditions.checkNotNull(baseMediationModule);
      return this;
    }
  }
}
