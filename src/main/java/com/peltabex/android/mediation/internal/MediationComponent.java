package com.peltabex.android.mediation.internal;

import com.peltabex.android.PeltabexMediationComponent;

import dagger.Component;

import javax.inject.Singleton;

/**
 * This is the singleton-scoped Dagger graph built from MediationModule. It is exposed through
 * PeltabexMediationComponent.
 */
@Singleton
@Component(
    modules = {MediationModule.class}
)
public interface MediationComponent extends PeltabexMediationComponent {
}
