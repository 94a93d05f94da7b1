package com.peltabex.android;

/**
 * Component of the Extension for the purpose of injection.
 */
public interface PeltabexMediationComponent extends PeltabexExtension.BaseComponent<PeltabexMediationExtension> {
}
