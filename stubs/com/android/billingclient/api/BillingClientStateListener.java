/*
 * Stand-in for Google Play Billing (not rebuilt here; nothing is sold or bought through it): the listener of the connection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
