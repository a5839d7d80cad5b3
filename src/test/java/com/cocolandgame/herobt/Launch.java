package com.cocolandgame.herobt;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.SDKHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: starts the app as Android would and reads what reached the Lua side. */
public final class Launch {
    private Launch() {
    }

    /** The launcher activity of the manifest, created, started and resumed, with fresh SDK state. */
    public static AppActivity app() throws Exception {
        SDKHelper.sdkHelper = null;
        SDKHelper.uid = "";
        SDKHelper.token = "";
        ShadowLog.clear();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        return (AppActivity) Robolectric.buildActivity(cls.asSubclass(AppActivity.class), intent).setup().get();
    }

    /** Runs the main looper and waits until the stand-in GL thread has run all queued work. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch latch = new CountDownLatch(1);
            Cocos2dxHelper.runOnGLThread(latch::countDown);
            latch.await(5, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Lua bridge calls so far, as "[thread] call name(value)" or "[thread] release id". */
    public static List<String> lua() throws InterruptedException {
        settle();
        return log(Cocos2dxLuaJavaBridge.TAG);
    }

    /** The messages logged under a tag so far. */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
