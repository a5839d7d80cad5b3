/*
 * The launcher activity: hosts the game view with the splash image over it, creates DeviceInfo
 * and SDKHelper, starts QuickSDK, and passes each lifecycle event on to SDKHelper. Back asks the
 * SDK to exit; its ExitNotifier then finishes the activity.
 */
package com.cocolandgame.herobt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cocolandgame.herobt.third.facebook.ThirdMainActivity;
import com.quicksdk.Sdk;
import com.solrofen.jlzgbt.sample.BuildConfig;

import org.cocos2dx.lua.DeviceInfo;
import org.cocos2dx.lua.SDKHelper;
import org.cocos2dx.lua.SplashView;

public class AppActivity extends ThirdMainActivity {
    /**
     * The running game activity, read by DeviceInfo.GetSignalLevel.
     */
    public static Context context = null;
    private SDKHelper sdkHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DeviceInfo deviceInfo = new DeviceInfo(this);
        deviceInfo.setBuildVersion(BuildConfig.VERSION_CODE);
        deviceInfo.startAutoGC();
        // SDKHelper sets the SDK's notifiers, so it comes before the SDK's init.
        sdkHelper = SDKHelper.getInstance(this);
        Sdk.getInstance().init(this, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
        sdkHelper.onCreate();
        mFrameLayout.addView(new SplashView(this).createLaunchImage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkHelper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkHelper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkHelper.onDestroy();
        DeviceInfo.unregisterBatteryReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Sdk.getInstance().exit(this);
    }
}
