/*
 * Stand-in for the cocos2d-x Lua bridge: the Lua scripts are absent, so each call is written to
 * the log under the tag "LuaBridge", with the thread it came from, the function and the value.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "LuaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return log("call " + luaFunctionId + "(" + value + ")");
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return log("call " + luaFunctionName + "(" + value + ")");
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return log("release " + luaFunctionId);
    }

    private static int log(String text) {
        Log.i(TAG, "[" + Thread.currentThread().getName() + "] " + text);
        return 0;
    }
}
