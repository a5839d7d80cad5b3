/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the listener of the SDK's init.
 */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
