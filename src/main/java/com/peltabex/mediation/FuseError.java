package com.peltabex.mediation;

/**
 * Error codes reported by the SDK, with the int values the server uses.
 */
public enum FuseError {
    NONE(0),
    NOT_CONNECTED(1),
    REQUEST_FAILED(2),
    SERVER_ERROR(3),
    BAD_DATA(4),
    SESSION_FAILURE(5),
    UNDEFINED(6);

    private final int mValue;

    FuseError(int value) {
        mValue = value;
    }

    /**
     * An unknown value gives UNDEFINED.
     */
    public static FuseError fromValue(int value) {
        for (FuseError error : values()) {
            if (error.mValue == value) {
                return error;
            }
        }
        return UNDEFINED;
    }
}
