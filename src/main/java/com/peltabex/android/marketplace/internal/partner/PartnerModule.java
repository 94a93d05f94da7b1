/*
 * Dagger module that builds the partner manager from the shared context's data store, logger, Gson
 * and JSON parser, and builds the block provider on top of that manager. Both methods carry
 * singleton scope, so within one component the block provider reads from the same manager that the
 * rest of the graph receives.
 */
package com.peltabex.android.marketplace.internal.partner;

import com.peltabex.android.PeltabexContext;
import com.peltabex.android.marketplace.internal.partner.data.provider.PartnerBlockProvider;
import com.peltabex.android.marketplace.internal.partner.manager.PartnerManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class PartnerModule {

    @Provides
    @Singleton
    public PartnerManager providesPartnerManager(PeltabexContext peltabexContext) {
        return new PartnerManager(peltabexContext.getDataStore(),
                peltabexContext.getLogger(),
                peltabexContext.getCoreComponent().gson(),
                peltabexContext.getCoreComponent().jsonParser());
    }

    @Provides
    @Singleton
    public PartnerBlockProvider providePartnerBlockProvider(PeltabexContext peltabexContext,
                                                     PartnerManager partnerManager) {
        return new PartnerBlockProvider(partnerManager, peltabexContext.getCoreComponent().gson());
    }
}
