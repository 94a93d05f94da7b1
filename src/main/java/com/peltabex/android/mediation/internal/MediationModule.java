/*
 * Dagger module that provides a singleton-scoped Mediation and MediationContentMediator. The
 * mediator is built from Peltabex's logger and bus and is handed to Mediation, and the module also
 * pulls in BaseMediationModule's bindings.
 */
package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.mediation.internal.content.MediationContentMediator;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(
    includes = {BaseMediationModule.class}
)
public final class MediationModule {
    public MediationModule() {
    }

    @Provides
    @Singleton
    public Mediation provideMediation(PeltabexContext peltabex, MediationContentMediator mediator) {
        return new Mediation(peltabex, mediator);
    }

    @Provides
    @Singleton
    public MediationContentMediator provideMediationContentMediator(PeltabexContext peltabex) {
        return new MediationContentMediator(peltabex.getLogger(), peltabex.getCoreComponent().bus());
    }
}
