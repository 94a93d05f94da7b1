package com.peltabex.android;

/**
 * Component of the Extension for the purpose of injection.
 */
public interface PeltabexMarketplaceComponent extends PeltabexExtension.BaseComponent<PeltabexMarketplaceExtension> {
}
