/*
 * Adapts MediationModule.provideMediationContentMediator to Dagger's Provider contract. get()
 * resolves the context from peltabexProvider at call time, not at construction, and then rejects a
 * null result. create() wraps the constructor. proxyProvideMediationContentMediator runs the same
 * provision with an explicit module and context and does not use any provider.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.mediation.internal.content.MediationContentMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that calls MediationModule.provideMediationContentMediator with the context from
 * peltabexProvider. Singleton caching is not done here. Each get() builds a new mediator.
 */
public final class MediationModule_ProvideMediationContentMediatorFactory implements Factory<MediationContentMediator> {
    private final MediationModule module;
    private final Provider<PeltabexContext> peltabexProvider;

    public MediationModule_ProvideMediationContentMediatorFactory(MediationModule module, Provider<PeltabexContext> peltabexProvider) {
        this.module = module;
        this.peltabexProvider = peltabexProvider;
    }

    public MediationContentMediator get() {
        // checkNotNull throws NullPointerException with this message if the module returns null,
        // because the provides method is not marked @Nullable.
        return Preconditions.checkNotNull(this.module.provideMediationContentMediator(this.peltabexProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MediationModule_ProvideMediationContentMediatorFactory create(MediationModule module, Provider<PeltabexContext> peltabexProvider) {
        return new MediationModule_ProvideMediationContentMediatorFactory(module, peltabexProvider);
    }

    public static MediationContentMediator proxyProvideMediationContentMediator(MediationModule instance, PeltabexContext peltabex) {
        return Preconditions.checkNotNull(instance.provideMediationContentMediator(peltabex), "Cannot return null from a non-@Nullable @Provides method");
    }
}
