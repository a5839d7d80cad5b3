/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): its sign-in intent carries the
 * one local account (the same id while the app runs, a fresh id token each time), as if it had
 * been chosen; the screen that gets it returns it as the result's data.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.UUID;

public class GoogleSignInClient {
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";
    private static final String ACCOUNT_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 12);

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(EXTRA_ID, ACCOUNT_ID)
                .putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
    }
}
