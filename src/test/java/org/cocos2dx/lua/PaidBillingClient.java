/*
 * A BillingClient subclass for tests that acts as a ready store: each call answers at once on the
 * calling thread with fixed results. Its fields let a test choose what launchBillingFlow returns,
 * seed the owned purchases and read back which purchase tokens were consumed. It is built with
 * ThirdSDKHelper.listener as the listener passed to the BillingClient constructor.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test only: a store that sells, for the purchase paths that the unpaid stand-in never reaches. */
class PaidBillingClient extends BillingClient {
    /**
     * Set to a non-OK code to take the path where launching the purchase flow fails.
     */
    int launchCode = BillingResponseCode.OK;
    final List<Purchase> owned = new ArrayList<>();
    /**
     * Purchase tokens in the order consumeAsync received them.
     */
    final List<String> consumed = new ArrayList<>();

    PaidBillingClient() {
        super(ThirdSDKHelper.listener);
    }

    static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        try {
            // Answers with one SKU named after the first requested id; 990000 micros is 990000 /
            // 1000000 = 0.99 USD.
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), Collections.singletonList(new SkuDetails(
                    "{\"productId\":\"" + params.getSkusList().get(0) + "\",\"price_amount_micros\":990000,"
                            + "\"price_currency_code\":\"USD\",\"original_price\":\"$0.99\"}")));
        } catch (Exception e) {
            // SkuDetails parses JSON and can throw; an AssertionError fails the test at once
            // instead of losing the exception.
            throw new AssertionError(e);
        }
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return result(launchCode);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        consumed.add(params.getPurchaseToken());
        // Every consume succeeds and echoes the token back to the listener.
        listener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Wraps the owned list itself, so purchases a test adds later still show in the next
        // query.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), owned);
    }
}
