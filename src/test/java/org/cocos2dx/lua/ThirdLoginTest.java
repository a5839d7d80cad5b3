/*
 * Exercises ThirdSDKHelper's login, bind and logout paths under Robolectric by pressing buttons on
 * the Firebase login and bind screens that the game activity starts. Each test then checks
 * SDKHelper's fields, the billing client, the Lua calls recorded by Launch and whether the screen
 * finished. The helper opened takes the activity the game started last and builds it from its
 * intent. The helper detail reads the screen's message, and await polls until that message or the
 * screen's state changes.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cocolandgame.herobt.AppActivity;
import com.cocolandgame.herobt.Launch;
import com.cocolandgame.herobt.third.facebook.FirebaseBindActivity;
import com.cocolandgame.herobt.third.facebook.FirebaseLoginActivity;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.solrofen.jlzgbt.sample.R;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    /**
     * The game activity; opened reads the activities it started, so every test must start from it.
     */
    private AppActivity app;

    /**
     * FirebaseAuth and ThirdSDKHelper.billingClient outlive a single test, so clearing them here
     * keeps one test's login from deciding the next.
     */
    @Before
    public void start() throws Exception {
        app = Launch.app();
        ThirdSDKHelper.billingClient = null;
        FirebaseAuth.getInstance().signOut();
    }

    /** The screen that the game activity started last, created as Android would. */
    private <T extends Activity> T opened(Class<T> cls) {
        // Runs work posted to the main thread first, so an activity start that login or bind
        // posted is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric removes the intent it returns, so a second call sees the next start; the
        // logout test relies on this.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A different screen fails here with both class names; if no screen was started, intent is
        // null and the next call throws.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent lets its extras reach onCreate; setup runs create,
        // start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String detail(Activity screen) {
        return ((TextView) screen.findViewById(R.id.detail)).getText().toString();
    }

    /**
     * Checks at most 500 times, 20 ms apart (about 10 s), and settles pending work each round; the
     * loop stops once the screen finishes or its detail text differs from detailBefore.
     */
    private static void await(Activity screen, String detailBefore) throws Exception {
        for (int i = 0; i < 500 && !screen.isFinishing() && detail(screen).equals(detailBefore); i++) {
            Thread.sleep(20);
            Launch.settle();
        }
    }

    @Test
    public void configReadsManifestMetaData() {
        assertEquals("true", ThirdSDKHelper.getConfig("firebase"));
        // A key missing from the manifest comes back as the string "null", not as a Java null.
        assertEquals("null", ThirdSDKHelper.getConfig("absent"));
        assertTrue(ThirdSDKHelper.isFirebase());
    }

    @Test
    public void facebookLoginSignsInThroughFirebase() throws Exception {
        ThirdSDKHelper.login("");
        FirebaseLoginActivity screen = opened(FirebaseLoginActivity.class);
        // The progress bar starts hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        screen.findViewById(R.id.buttonFacebookLogin).performClick();
        Launch.settle();

        // The uid and token come from the Facebook access token current after the click, so these
        // pass only if the login copied them.
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), SDKHelper.uid);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), SDKHelper.token);
        assertEquals(9001, SDKHelper.qudaoId);
        // start cleared billingClient, so a ready client here was made by the login.
        assertTrue(ThirdSDKHelper.billingClient.isReady());
        assertTrue(Launch.lua().contains("[GLThread] call G_LoginSuccessFromJava()"));
        assertTrue(screen.isFinishing());
    }

    /** Google sign-in from the login screen; the account chooser answers with the account it was given. */
    private FirebaseLoginActivity googleSignIn(int resultCode) throws Exception {
        ThirdSDKHelper.login("");
        FirebaseLoginActivity screen = opened(FirebaseLoginActivity.class);
        screen.findViewById(R.id.buttonGoogleLogin).performClick();
        // The Google button starts the account chooser for a result; this takes that request so it
        // can be answered.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(request.intent, resultCode,
                resultCode == Activity.RESULT_OK ? request.intent : null);
        Launch.settle();
        return screen;
    }

    @Test
    public void googleSignInResultSignsInThroughFirebase() throws Exception {
        FirebaseLoginActivity screen = googleSignIn(Activity.RESULT_OK);

        assertEquals(GoogleSignIn.getLastSignedInAccount(screen).getId(), SDKHelper.uid);
        assertEquals(GoogleSignIn.getLastSignedInAccount(screen).getIdToken(), SDKHelper.token);
        assertEquals(9002, SDKHelper.qudaoId);
        assertTrue(Launch.lua().contains("[GLThread] call G_LoginSuccessFromJava()"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledGoogleSignInKeepsScreenWithReason() throws Exception {
        FirebaseLoginActivity screen = googleSignIn(Activity.RESULT_CANCELED);
        assertEquals("Google sign-in cancelled", detail(screen));
        assertFalse(screen.isFinishing());
        // No Lua call and no Firebase user: a cancelled chooser stops before sign-in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(Launch.lua().isEmpty());
    }

    @Test
    public void bindSignsInAndBindsAtGameServer() throws Exception {
        // Port 0 lets the system pick a free port, which the bind URL then names.
        ServerSocket server = GameServer.start(0);
        ThirdSDKHelper.bind("Bind your account", "http://127.0.0.1:" + server.getLocalPort() + "/api?uid=7");
        FirebaseBindActivity screen = opened(FirebaseBindActivity.class);
        assertEquals("Bind your account", detail(screen));
        screen.findViewById(R.id.buttonFacebookLogin).performClick();
        // Waits until the screen finishes or its message leaves the prompt that bind set.
        await(screen, "Bind your account");
        server.close();

        assertTrue(screen.isFinishing());
        assertTrue(Launch.lua().contains("[GLThread] call G_BindSuccessFromJava()"));
    }

    @Test
    public void bindWithoutServerKeepsScreenSayingSo() throws Exception {
        // A port that was bound and then released is most likely unused, so the bind request is
        // refused and the failure path runs.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ThirdSDKHelper.bind("Bind", "http://127.0.0.1:" + closed.getLocalPort() + "/api?uid=7");
        FirebaseBindActivity screen = opened(FirebaseBindActivity.class);
        screen.findViewById(R.id.buttonFacebookLogin).performClick();
        await(screen, "Bind");

        assertEquals("Bind failed", detail(screen));
        assertFalse(screen.isFinishing());
        assertFalse(Launch.lua().contains("[GLThread] call G_BindSuccessFromJava()"));
    }

    @Test
    public void logoutSignsOutTellsLuaAndOpensLogin() throws Exception {
        ThirdSDKHelper.login("");
        // Signs in first, so logout has a Firebase user, a token and a uid to clear.
        opened(FirebaseLoginActivity.class).findViewById(R.id.buttonFacebookLogin).performClick();
        ThirdSDKHelper.logout();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(SDKHelper.uid);
        assertTrue(Launch.lua().contains("[GLThread] call G_LogoutFromJava()"));
        // Logout also starts the login screen again; opened fails if it did not.
        opened(FirebaseLoginActivity.class);
    }
}
