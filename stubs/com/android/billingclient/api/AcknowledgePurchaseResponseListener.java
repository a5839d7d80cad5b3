/*
 * Stand-in for Google Play Billing (not rebuilt here; nothing is sold or bought through it): the listener of an acknowledgement.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
