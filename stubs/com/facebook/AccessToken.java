/*
 * Stand-in for the Facebook SDK (sign-in and app events, not rebuilt here): the token of the account signed
 * in through the stand-in LoginButton, null when signed out.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current = null;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
