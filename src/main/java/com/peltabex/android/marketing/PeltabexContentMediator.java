package com.peltabex.android.marketing;

import com.peltabex.android.PeltabexContext;

/**
 * Base of a partner's content mediator, which hands the partner's content events on.
 */
public abstract class PeltabexContentMediator {

    /**
     * Keeps the mediator in the context.
     */
    public static void register(PeltabexContext peltabex, PeltabexContentMediator mediator) {
        peltabex.getContentMediators().add(mediator);
    }
}
