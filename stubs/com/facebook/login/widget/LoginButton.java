/*
 * Stand-in for the Facebook SDK (sign-in and app events, not rebuilt here): a button that, clicked, signs
 * in one local account (the same user id while the app runs, a fresh token each time) and
 * reports it to the registered callback.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Random;
import java.util.UUID;

public class LoginButton extends Button {
    private static final String USER_ID = String.valueOf(100000 + new Random().nextInt(900000));
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID);
                AccessToken.setCurrentAccessToken(token);
                Log.i("Facebook", "login " + USER_ID);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
