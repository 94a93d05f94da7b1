/*
 * Marketplace extension: builds its injection component from the Peltabex context and receives the
 * marketplace API and a partner block provider by field injection. On creation it registers that
 * provider with the analytics data provider, and getApi hands out the injected API.
 */
package com.peltabex.android;

import com.peltabex.android.analytics.provider.PeltabexDataProvider;
import com.peltabex.android.marketplace.PeltabexMarketplaceApi;
import com.peltabex.android.marketplace.internal.BaseMarketplaceModule;
import com.peltabex.android.marketplace.internal.DaggerMarketplaceComponent;
import com.peltabex.android.marketplace.internal.partner.data.provider.PartnerBlockProvider;

import javax.inject.Inject;

public class PeltabexMarketplaceExtension extends PeltabexExtension<PeltabexMarketplaceComponent, PeltabexMarketplaceApi> {

    public static final String EXTENSION_NAME = "com.peltabex.extension.marketplace";

    /**
     * Set only through the members injector. It stays null until injection runs, so getApi returns
     * null before that.
     */
    @Inject
    PeltabexMarketplaceApi mMarketplaceApi;
    @Inject
    PartnerBlockProvider mPartnerBlockProvider;

    /**
     * Package-private, so only code in this package can create the extension.
     */
    PeltabexMarketplaceExtension() {
    }

    @Override
    protected PeltabexMarketplaceComponent onResolve(PeltabexContext peltabex) {
        return DaggerMarketplaceComponent.builder()
                .baseMarketplaceModule(new BaseMarketplaceModule(peltabex))
                .build();
    }

    @Override
    protected void onCreate(PeltabexContext peltabex) {
        PeltabexDataProvider.register(peltabex, mPartnerBlockProvider);
    }

    @Override
    public PeltabexMarketplaceApi getApi() {
        return mMarketplaceApi;
    }
}
