/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): the sign-in options; the stand-in
 * has only the default ones.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
}
