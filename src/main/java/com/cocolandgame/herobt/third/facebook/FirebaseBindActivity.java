/*
 * The bind screen that ThirdSDKHelper.bind opens: it shows ThirdSDKHelper.msg, signs in like the
 * login screen, then binds the account through ThirdSDKHelper.bindSuccess() off the UI thread,
 * since that talks to the game server; it closes when the bind succeeds and says so when not.
 */
package com.cocolandgame.herobt.third.facebook;

import com.solrofen.jlzgbt.sample.databinding.ActivityFirebaseBindBinding;

import org.cocos2dx.lua.ThirdSDKHelper;

public class FirebaseBindActivity extends FirebaseLoginActivity {

    @Override
    protected void showLayout() {
        ActivityFirebaseBindBinding binding = ActivityFirebaseBindBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUp(binding.buttonFacebookLogin, binding.buttonGoogleLogin, binding.buttonFacebookSignout,
                binding.detail, binding.progressBar);
        showDetail(ThirdSDKHelper.msg);
    }

    @Override
    protected void onSignedIn() {
        new Thread() {
            @Override
            public void run() {
                final boolean bound = ThirdSDKHelper.bindSuccess();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bound) {
                            finish();
                        } else {
                            showDetail("Bind failed");
                        }
                    }
                });
            }
        }.start();
    }
}
