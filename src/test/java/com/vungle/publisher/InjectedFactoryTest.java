/*
 * Checks that the factory from InjectedFactory.create builds a distinct lk.b on every get and
 * hands each one, in call order, to the injector it was given, here a list's add.
 */
package com.vungle.publisher;

import static org.junit.Assert.*;

import dagger.internal.Factory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InjectedFactoryTest {

    @Test
    public void eachGetBuildsANewInjectedInstance() {
        List<lk.b> injected = new ArrayList<>();
        Factory<lk.b> factory = InjectedFactory.create(injected::add);
        lk.b first = factory.get();
        lk.b second = factory.get();
        assertNotSame(first, second);
        assertEquals(Arrays.asList(first, second), injected);
    }
}
