/*
 * Stand-in for Google Play Billing (not rebuilt here; nothing is sold or bought through it): the listener of a consumption.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
