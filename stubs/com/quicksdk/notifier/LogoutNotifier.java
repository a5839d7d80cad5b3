/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the listener of a logout.
 */
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
