package com.peltabex.mediation.login;

/**
 * Kinds of account a player can be registered with, by the server's int value.
 */
public enum AccountType {
    NONE(0),
    DEVICE_ID(1),
    EMAIL(2),
    USER(3),
    SOCIAL(4);

    private final int mValue;

    AccountType(int value) {
        mValue = value;
    }

    /**
     * An unknown value gives NONE.
     */
    public static AccountType fromValue(int value) {
        for (AccountType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return NONE;
    }
}
