package com.peltabex.android.marketplace;

import com.peltabex.android.marketplace.internal.partner.PeltabexPartner;

/**
 * API of the marketplace extension.
 */
public interface PeltabexMarketplaceApi {

    /**
     * Registers a partner; the partners configuration reaches it by its name.
     */
    void addPartner(PeltabexPartner partner);
}
