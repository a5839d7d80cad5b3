/*
 * Stand-in for the TalkingData game analytics service (not rebuilt here): logs each item purchase.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        Log.i(TalkingDataGA.TAG, "onPurchase " + item + " x" + itemNumber + " " + priceInVirtualCurrency);
    }
}
