/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the name of the SDK's folder in storage.
 */
package com.quicksdk.utility;

public class StorageUtils {
    public static String getRootDirName() {
        return "quicksdk";
    }
}
