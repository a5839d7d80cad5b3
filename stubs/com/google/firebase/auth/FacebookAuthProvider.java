/*
 * Stand-in for Firebase (not rebuilt here): checks a Facebook token against
 * the stand-in Facebook sign-in.
 */
package com.google.firebase.auth;

import com.facebook.AccessToken;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        boolean known = current != null && current.getToken().equals(accessToken);
        return new AuthCredential("facebook.com", known ? current.getUserId() : null);
    }
}
