/*
 * The third-party login screen that ThirdSDKHelper.login opens: a Facebook login, or a Google
 * sign-in whose result comes back in onActivityResult, is followed by the Firebase sign-in with
 * that provider's credential; on success ThirdSDKHelper.loginSuccess() runs and the screen
 * closes, on failure or cancel the reason stands in the detail text.
 */
package com.cocolandgame.herobt.third.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solrofen.jlzgbt.sample.databinding.ActivityFirebaseBinding;

import org.cocos2dx.lua.ThirdSDKHelper;

/**
 * Holds the sign-in flow that FirebaseBindActivity reuses: a subclass overrides showLayout to
 * inflate its own layout and still hand its views to setUp, and overrides onSignedIn to change
 * what happens once Firebase has signed the user in.
 */
public class FirebaseLoginActivity extends Activity {
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result; the
     * Facebook result does not use it and always goes through callbackManager.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9002;
    /**
     * One manager per activity, made at construction; setUp registers the Facebook button's
     * callback in it, and it fires that callback only when onActivityResult feeds it the result.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Stays null until setUp runs, so showDetail before setUp would throw a NullPointerException.
     */
    private TextView detail;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable showLayout, so a subclass only swaps the layout
        // and keeps this create path.
        showLayout();
    }

    /**
     * Any override must call setUp with its own views; otherwise detail and progressBar stay null
     * and no button gets a listener.
     */
    protected void showLayout() {
        ActivityFirebaseBinding binding = ActivityFirebaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUp(binding.buttonFacebookLogin, binding.buttonGoogleLogin, binding.buttonFacebookSignout,
                binding.detail, binding.progressBar);
    }

    protected void setUp(LoginButton facebookLogin, SignInButton googleLogin, Button signOut,
                         TextView detail, ProgressBar progressBar) {
        this.detail = detail;
        this.progressBar = progressBar;
        // Hidden until a Firebase sign-in starts; signIn shows it and hides it again when the task
        // completes.
        progressBar.setVisibility(View.GONE);
        facebookLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token string becomes a Firebase credential, so both
                // providers end in the same signIn call.
                signIn(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()));
            }

            @Override
            public void onCancel() {
                showDetail("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                showDetail("Facebook login failed: " + error.getMessage());
            }
        });
        // The Google flow runs in another activity, and its result comes back to onActivityResult
        // under RC_GOOGLE_SIGN_IN.
        googleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = GoogleSignIn.getClient(FirebaseLoginActivity.this,
                        GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
                startActivityForResult(intent, RC_GOOGLE_SIGN_IN);
            }
        });
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out of both Firebase and the Facebook SDK, so the next Facebook login
                // starts a fresh flow.
                FirebaseAuth.getInstance().signOut();
                LoginManager.getInstance().logOut();
                showDetail("Signed out");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request code is checked, since the Facebook login result arrives
        // through this same method with a code of its own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The task for a returned intent is already complete, so its outcome can be read at
            // once without a listener; a cancelled Google sign-in lands in the else branch.
            if (task.isSuccessful()) {
                // Firebase gets only the Google ID token here; the access-token argument is left
                // null.
                signIn(GoogleAuthProvider.getCredential(task.getResult().getIdToken(), null));
            } else {
                showDetail(task.getException().getMessage());
            }
        }
    }

    private void signIn(AuthCredential credential) {
        progressBar.setVisibility(View.VISIBLE);
        // Passing this activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Hidden on success and on failure alike, before either branch runs.
                        progressBar.setVisibility(View.GONE);
                        if (task.isSuccessful()) {
                            // Runs on the UI thread; the bind subclass starts its own thread from
                            // here because its work blocks.
                            onSignedIn();
                        } else {
                            showDetail("Sign-in failed: " + task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Called on the UI thread once Firebase has signed the user in.
     */
    protected void onSignedIn() {
        // The game is told of the login before the screen closes.
        ThirdSDKHelper.loginSuccess();
        finish();
    }

    protected void showDetail(String text) {
        detail.setText(text);
    }
}
