package com.peltabex.mediation.api;

/**
 * The kinds of action the SDK sends to the server, with the server's int values.
 */
public enum ActionType {
    SESSION_START(1),
    GET_AD(2),
    REPORT_RESPONSE_TIME(3),
    AD_BODY_RECEIVED(4),
    IN_APP_PURCHASE(5),
    VIRTUAL_GOODS_PURCHASE(6),
    EVENT(7),
    RESOURCE(8),
    SERVER_TIME(9),
    PARENTAL_CONSENT(10),
    USER_GENDER(11),
    USER_AGE(12),
    USER_BIRTHDAY(13),
    USER_OPT_OUT(14),
    CUSTOM_EVENT(15);

    private final int mValue;

    ActionType(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * @return the type with this value, or null when there is none.
     */
    public static ActionType fromValue(int value) {
        for (ActionType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
