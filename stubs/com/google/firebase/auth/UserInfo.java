/*
 * Stand-in for Firebase (not rebuilt here): a user's account at one provider.
 */
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String getUid();
}
