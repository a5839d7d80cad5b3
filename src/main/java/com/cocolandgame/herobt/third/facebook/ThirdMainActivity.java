/*
 * The game activity's base for the third-party SDKs: on create, after the engine's set-up, it
 * starts the analytics that ThirdSDKHelper drives.
 */
package com.cocolandgame.herobt.third.facebook;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.ThirdSDKHelper;

public class ThirdMainActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdSDKHelper.init();
    }
}
