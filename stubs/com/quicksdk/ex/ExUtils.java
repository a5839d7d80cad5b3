/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): writes a caught error to the log.
 */
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("QuickSDK", Log.getStackTraceString(throwable));
    }
}
