/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the listener of the SDK's exit.
 */
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
