/*
 * Checks DeviceInfo, SplashView, EchoService and the generated view bindings against Robolectric's
 * shadowed system services, on an AppActivity freshly launched before each test. Each test sets a
 * shadow's state, such as network info, signal strength, wifi RSSI or a battery broadcast, then
 * calls a static DeviceInfo method and asserts the value it returns or the intent, dialog,
 * vibration or toast it leaves behind. Lua callbacks are read through Launch.lua, which settles
 * the main looper and the GL thread first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cocolandgame.herobt.AppActivity;
import com.cocolandgame.herobt.Launch;
import com.solrofen.jlzgbt.sample.databinding.ActivityFirebaseBindBinding;
import com.solrofen.jlzgbt.sample.databinding.ActivityFirebaseBinding;
import com.solrofen.jlzgbt.sample.databinding.ActivityLoginBinding;
import com.solrofen.jlzgbt.sample.databinding.QkGameViewLoadingBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private AppActivity activity;
    private ConnectivityManager connectivity;

    @Before
    public void start() throws Exception {
        // Launch.app also resets SDKHelper's static session fields and the log, so no test sees
        // another's state.
        activity = Launch.app();
        // The shadow of this manager is what setWifi and the availability test change.
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void splashFadesOutIn500ms() {
        SplashView.removeLaunchImage();
        // Advancing the looper clock 600 ms runs the fade past the 500 ms the test names, so the
        // image must be invisible by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, SplashView.s_img.getVisibility());
    }

    @Test
    public void batteryLevelFollowsBroadcast() {
        // The battery receiver registered at start reads the level extra; idle delivers the
        // broadcast before the read.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 73));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(73, DeviceInfo.GetBatteryLevel());
    }

    /**
     * Sets only the wifi entry of the network table, not the active network, so the mobile case
     * can keep mobile active while wifi changes.
     */
    private void setWifi(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void signalLevelIsWifiBarsWhenWifiIsUp() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // An RSSI of -75 with wifi connected is expected to map to 2 bars.
        shadowOf(info).setRssi(-75);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        setWifi(true);
        // A wait in real time, with the main looper left unidled, before the level is read.
        Thread.sleep(1300);
        assertEquals(2, DeviceInfo.GetSignalLevel());
    }

    /**
     * Builds a SignalStrength in which only the GSM part carries a value, the RSSI in dBm, with
     * all other parts at defaults, so the network type decides how that value becomes bars.
     */
    private int cellBars(int networkType, int gsmRssi) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(networkType);
        shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(),
                new CellSignalStrengthGsm(gsmRssi, 0, 1), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        return DeviceInfo.GetSignalLevel();
    }

    @Test
    public void signalLevelIsCellBarsByNetworkTypeWithoutWifi() {
        setWifi(false);
        // 3G types use dBm from the GSM asu: -93 dBm is 2 bars, -83 is 3, -101 is 1.
        assertEquals(2, cellBars(TelephonyManager.NETWORK_TYPE_UMTS, -93));
        assertEquals(3, cellBars(TelephonyManager.NETWORK_TYPE_HSPA, -83));
        assertEquals(1, cellBars(TelephonyManager.NETWORK_TYPE_HSDPA, -101));
        // Other types use the asu: 10 is 3 bars, 5 is 2, 2 is 1.
        assertEquals(3, cellBars(TelephonyManager.NETWORK_TYPE_EDGE, -93));
        // By dBm = 2 × asu − 113, -93 dBm is asu 10, -103 is asu 5 and -109 is asu 2.
        assertEquals(2, cellBars(TelephonyManager.NETWORK_TYPE_GPRS, -103));
        assertEquals(1, cellBars(TelephonyManager.NETWORK_TYPE_GPRS, -109));
        // LTE reads the tenth token of the signal's text; a text too short for it gives 1 bar.
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The override leaves a single-token text, which has no tenth token.
        shadowOf(tm).setSignalStrength(new SignalStrength() {
            public String toString() { return "short"; }
        });
        assertEquals(1, DeviceInfo.GetSignalLevel());
    }

    @Test
    public void networkAvailabilityIsNoneMobileOrWifi() {
        // With no active network the answer is 0 whatever the wifi entry says.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, DeviceInfo.IsNetworkAvailable());

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        setWifi(false);
        assertEquals(1, DeviceInfo.IsNetworkAvailable());

        // The active network is still mobile, so the answer of 2 follows the connected wifi entry
        // alone.
        setWifi(true);
        assertEquals(2, DeviceInfo.IsNetworkAvailable());
    }

    @Test
    public void deviceIdentityStrings() {
        String code = DeviceInfo.getMachineCode();
        // Two calls must return the same code, and the UUID round trip proves it is a UUID in its
        // canonical form.
        assertEquals(code, DeviceInfo.getMachineCode());
        assertEquals(code, UUID.fromString(code).toString());
        assertEquals(android.os.Build.PRODUCT + "," + android.os.Build.MODEL, DeviceInfo.getPhoneName());
        assertEquals(android.os.Build.VERSION.RELEASE + ",35", DeviceInfo.getPhoneVersion());
        assertTrue(DeviceInfo.getSkPath().endsWith("/Android/data/com.lly.heroes.and"));
        assertEquals("en_US", DeviceInfo.getCurrentLanguage());
        // AppActivity.onCreate passes BuildConfig.VERSION_CODE to setBuildVersion, so this reads
        // that value back.
        assertEquals(109, DeviceInfo.getBuildVersion());
    }

    @Test
    public void vibrateAndDownloadNewVersion() {
        DeviceInfo.Vibrate();
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        DeviceInfo.downloadNewVersion("http://127.0.0.1/new.apk");
        // The shadow records started activities; downloadNewVersion must start a view intent
        // carrying the given URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/new.apk", intent.getDataString());
    }

    @Test
    public void dialogButtonsCallLuaOnGlThreadAndRelease() throws Exception {
        // 5 is the Lua handle of the button's callback; the bridge log names calls and releases by
        // these handles.
        DeviceInfo.showDialog1("Title1", "Text1", "OK", 5);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title1", shadowOf(dialog).getTitle().toString());
        assertEquals("Text1", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // A second request while the first dialog is open: each dialog keeps its own callbacks.
        DeviceInfo.showDialog2("Title2", "Text2", "Yes", "No", 6, 7);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title2", shadowOf(second).getTitle().toString());
        assertEquals("Yes", second.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", second.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // The first dialog's button is pressed before the second dialog's, so the log order shows
        // which dialog's callbacks ran.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The first dialog calls and releases its only handle, 5; the second, on its neutral
        // button, calls 7 and then releases both 6 and 7, so each press releases every handle of
        // its own dialog.
        assertEquals(Arrays.asList("[GLThread] call 5()", "[GLThread] release 5", "[GLThread] call 7()",
                "[GLThread] release 6", "[GLThread] release 7"), Launch.lua());
    }

    @Test
    public void echoServiceIsRegisteredAndToastsStartAndStop() throws Exception {
        // getServiceInfo throws NameNotFoundException when the service is not declared in the
        // manifest, so reaching the next line is the registration check.
        activity.getPackageManager().getServiceInfo(new ComponentName(activity, EchoService.class), 0);
        ServiceController<EchoService> service = Robolectric.buildService(EchoService.class).create();
        assertEquals("service start created!", ShadowToast.getTextOfLatestToast());
        service.destroy();
        assertEquals("service stoped!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingsInflateTheirLayoutsAndNameAMissingId() {
        LayoutInflater inflater = activity.getLayoutInflater();
        assertNotNull(ActivityLoginBinding.inflate(inflater).logginButton);
        assertNotNull(QkGameViewLoadingBinding.inflate(inflater).qkImgLoading);
        ActivityFirebaseBinding firebase = ActivityFirebaseBinding.inflate(inflater);
        assertNotNull(firebase.buttonGoogleLogin);
        // The root view and the mainLayout field must be the same view.
        assertEquals(firebase.getRoot(), firebase.mainLayout);
        assertNotNull(ActivityFirebaseBindBinding.inflate(inflater).progressBar);

        LinearLayout empty = new LinearLayout(activity);
        try {
            // An empty layout holds none of the binding's ids, so bind fails on the first required
            // view it looks up and names that id in the message.
            ActivityLoginBinding.bind(empty);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.lly.heroes.and:id/loggin_button", e.getMessage());
        }
        try {
            ActivityFirebaseBindBinding.bind(empty);
            fail();
        } catch (NullPointerException e) {
            // Only the id part is checked, not the package prefix in front of it.
            assertTrue(e.getMessage().endsWith("id/buttonFacebookLogin"));
        }
    }
}
