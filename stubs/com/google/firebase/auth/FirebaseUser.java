/*
 * Stand-in for Firebase (not rebuilt here): the signed-in user, linked to the
 * one provider account it signed in with.
 */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final UserInfo providerInfo;

    FirebaseUser(final String providerId, final String providerUid) {
        providerInfo = new UserInfo() {
            @Override
            public String getProviderId() {
                return providerId;
            }

            @Override
            public String getUid() {
                return providerUid;
            }
        };
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(providerInfo);
    }
}
