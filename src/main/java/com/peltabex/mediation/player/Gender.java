/*
 * Player gender; each constant carries the int that value() returns.
 */
package com.peltabex.mediation.player;

public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int mValue;

    Gender(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
