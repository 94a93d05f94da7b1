/*
 * A generic supplier whose single method returns a value of type T.
 */
package com.peltabex.mediation.util;

public interface Provider<T> {
    T get();
}
