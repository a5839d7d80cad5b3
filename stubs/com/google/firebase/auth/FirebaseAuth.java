/*
 * Stand-in for Firebase (not rebuilt here): signs in with a credential that the
 * provider's stand-in vouches for, keeps the user until sign-out.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;

/**
 * Signs in at once, failing only on a null provider uid; Firebase verifies credentials with its
 * servers, asynchronously.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser = null;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.providerUid == null) {
            return Task.forException(new Exception("The " + credential.providerId + " credential is not valid"));
        }
        final FirebaseUser user = new FirebaseUser(credential.providerId, credential.providerUid);
        currentUser = user;
        Log.i("FirebaseAuth", "signed in " + credential.providerId + " " + credential.providerUid);
        return Task.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        Log.i("FirebaseAuth", "signOut");
        currentUser = null;
    }
}
