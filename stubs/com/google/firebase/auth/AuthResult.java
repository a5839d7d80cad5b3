/*
 * Stand-in for Firebase (not rebuilt here): the result of a sign-in.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
