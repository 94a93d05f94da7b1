/*
 * Mediation extension: builds its injection component from the context and receives a Mediation
 * instance by field injection. On creation it adds that instance as a partner to the marketplace
 * extension's API. It exposes no API of its own, hence the Void type argument.
 */
package com.peltabex.android;

import com.peltabex.android.mediation.internal.BaseMediationModule;
import com.peltabex.android.mediation.internal.DaggerMediationComponent;
import com.peltabex.android.mediation.internal.Mediation;

import javax.inject.Inject;

public class PeltabexMediationExtension extends PeltabexExtension<PeltabexMediationComponent, Void> {

    public static final String EXTENSION_NAME = "com.peltabex.extension.mediation";

    @Inject
    Mediation mMediation;

    PeltabexMediationExtension() {
    }

    @Override
    protected PeltabexMediationComponent onResolve(PeltabexContext peltabex) {
        return DaggerMediationComponent.builder()
                .baseMediationModule(new BaseMediationModule(peltabex))
                .build();
    }

    @Override
    protected void onCreate(PeltabexContext peltabex) {
        PeltabexMarketplaceExtension peltabexExtension = (PeltabexMarketplaceExtension) peltabex.getPeltabexExtension(PeltabexMarketplaceExtension.EXTENSION_NAME);
        // When no marketplace extension is registered under its name, the mediation partner is
        // never added and creation still completes.
        if (peltabexExtension != null) {
            peltabexExtension.getApi().addPartner(mMediation);
        }
    }
}
