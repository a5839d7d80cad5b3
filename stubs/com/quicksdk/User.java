/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): login signs in one local account,
 * whose uid stays the same while the app runs, with a fresh token each time; logout reports
 * success.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();
    private final String uid = "local-" + UUID.randomUUID().toString().substring(0, 8);

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setToken(UUID.randomUUID().toString());
        Log.i("QuickSDK", "login " + uid);
        QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        Log.i("QuickSDK", "logout " + uid);
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }
}
