/*
 * Stand-in for the Facebook SDK (sign-in and app events, not rebuilt here): logging out drops the current
 * token.
 */
package com.facebook.login;

import android.util.Log;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("Facebook", "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
