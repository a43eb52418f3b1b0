package com.lanrato.riversdk.core.login.model;

/**
 * How a player is logged in. The SDK hands the game the constant's name (the login result's
 * "userType"); toUserType reads it back.
 */
public enum UserType {
    NULL_TYPE,
    NORMAL_TYPE,
    ANYNOMOUS_TYPE,
    FACEBOOK_TYPE,
    GOOGLE_TYPE,
    TWITTER_TYPE,
    MIGRATE_CODE;

    /** The constant of that name, or NULL_TYPE for null or an unknown name. */
    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NULL_TYPE;
    }
}
