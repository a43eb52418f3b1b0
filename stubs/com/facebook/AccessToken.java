// Stand-in for the Facebook SDK's AccessToken (com.facebook): a token made at login for a Facebook user id,
// the current one, and the users that have held one in this app (they are the "friends who play").
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccessToken {

    private static AccessToken current;
    /** Every token issued, to the user it was issued for. */
    private static final Map<String, String> ISSUED = new LinkedHashMap<>();

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        if (accessToken != null) {
            ISSUED.put(accessToken.token, accessToken.userId);
        }
    }

    /** The Facebook users that have logged in to this app, the given one left out. */
    static synchronized List<String> playersOtherThan(String userId) {
        List<String> others = new ArrayList<>();
        for (String player : ISSUED.values()) {
            if (!player.equals(userId) && !others.contains(player)) {
                others.add(player);
            }
        }
        return others;
    }

    /** Whether the token was issued to its user. */
    static synchronized boolean isValid(AccessToken accessToken) {
        return accessToken != null && accessToken.userId.equals(ISSUED.get(accessToken.token));
    }
}
