/*
 * Dagger factory for Mediation. Each get() pulls a context and a content mediator from its two
 * providers and passes them to MediationModule.provideMediation, failing with NullPointerException
 * on a null result. Whether the mediator is shared depends on the provider passed in, since this
 * class caches nothing. create() wraps the constructor, and proxyProvideMediation does the same
 * provision directly with the given arguments.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.mediation.internal.content.MediationContentMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediationModule_ProvideMediationFactory implements Factory<Mediation> {
    private final MediationModule module;
    private final Provider<PeltabexContext> peltabexProvider;
    private final Provider<MediationContentMediator> mediatorProvider;

    public MediationModule_ProvideMediationFactory(MediationModule module, Provider<PeltabexContext> peltabexProvider, Provider<MediationContentMediator> mediatorProvider) {
        this.module = module;
        this.peltabexProvider = peltabexProvider;
        this.mediatorProvider = mediatorProvider;
    }

    /**
     * Each call builds a new Mediation, and its constructor registers that instance on the bus.
     */
    public Mediation get() {
        return Preconditions.checkNotNull(this.module.provideMediation(this.peltabexProvider.get(), this.mediatorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MediationModule_ProvideMediationFactory create(MediationModule module, Provider<PeltabexContext> peltabexProvider, Provider<MediationContentMediator> mediatorProvider) {
        return new MediationModule_ProvideMediationFactory(module, peltabexProvider, mediatorProvider);
    }

    public static Mediation proxyProvideMediation(MediationModule instance, PeltabexContext peltabex, MediationContentMediator mediator) {
        return Preconditions.checkNotNull(instance.provideMediation(peltabex, mediator), "Cannot return null from a non-@Nullable @Provides method");
    }
}
