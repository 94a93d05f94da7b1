/*
 * Dagger factory whose get builds a new lk.b with its no-argument constructor and runs the given
 * MembersInjector on it before returning it, so each call yields a separate injected instance.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class InjectedFactory implements Factory<lk.b> {
    private final MembersInjector<lk.b> membersInjector;
    
    @Override
    public final lk.b get() {
        return MembersInjectors.injectMembers(membersInjector, new lk.b());
    }
    
    private InjectedFactory(MembersInjector<lk.b> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }
    
    public static Factory<lk.b> create(MembersInjector<lk.b> membersInjector) {
        return new InjectedFactory(membersInjector);
    }
}
