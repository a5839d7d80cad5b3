/*
 * Stand-in for Google Play Billing (not rebuilt here; nothing is sold or bought through it): the listener of purchase updates.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
