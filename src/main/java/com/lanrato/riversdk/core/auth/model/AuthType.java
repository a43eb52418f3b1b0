/*
 * Integer codes for the type argument passed to AuthHandler.auth.
 */
package com.lanrato.riversdk.core.auth.model;

public final class AuthType {
    public static final int AUTHORIZE = 0x0;
    public static final int DEAUTHORIZE = 0x1;
    public static final int GET_PROFILE = 0x2;
}
