/*
 * Stand-in for Firebase (not rebuilt here): checks a Google id token against
 * the stand-in Google sign-in.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        boolean known = account != null && account.getIdToken().equals(idToken);
        return new AuthCredential("google.com", known ? account.getId() : null);
    }
}
