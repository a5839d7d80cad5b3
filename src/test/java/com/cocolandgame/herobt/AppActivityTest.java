/*
 * Launches the app through Launch.app and checks the state that start leaves: the splash image
 * sits on top of its frame, is shown and has a drawable, the one activity is held by the engine
 * and by every helper's static field, and the QuickSDK log holds init and the first lifecycle
 * calls.
 */
package com.cocolandgame.herobt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.DeviceInfo;
import org.cocos2dx.lua.SDKHelper;
import org.cocos2dx.lua.SplashView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startShowsSplashOverGameViewAndSetsUpHelpers() throws Exception {
        AppActivity activity = Launch.app();

        FrameLayout frame = (FrameLayout) SplashView.s_img.getParent();
        // Being the frame's last child means the splash is drawn over the game view added before
        // it.
        assertSame(frame.getChildAt(frame.getChildCount() - 1), SplashView.s_img);
        assertTrue(SplashView.s_img.isShown());
        assertTrue(SplashView.s_img.getDrawable() != null);

        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, AppActivity.context);
        assertSame(activity, DeviceInfo.mActivity);
        assertSame(activity, SDKHelper.activity);
        // containsAll ignores order and any other log lines.
        assertTrue(Launch.log("QuickSDK").containsAll(java.util.Arrays.asList(
                "init YOUR_QUICKSDK_PRODUCT_CODE", "onCreate", "onStart", "onResume")));
    }
}
