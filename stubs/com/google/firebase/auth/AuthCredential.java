/*
 * Stand-in for Firebase (not rebuilt here): a provider's credential, with the
 * provider's user id when the provider's stand-in knows the token, else null.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String providerId;
    final String providerUid;

    AuthCredential(String providerId, String providerUid) {
        this.providerId = providerId;
        this.providerUid = providerUid;
    }
}
