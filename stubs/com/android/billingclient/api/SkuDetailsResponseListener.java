/*
 * Stand-in for Google Play Billing (not rebuilt here; nothing is sold or bought through it): the listener of a product query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
