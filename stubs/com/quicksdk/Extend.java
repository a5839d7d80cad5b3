/*
 * Stand-in for the QuickSDK account and payment service (not rebuilt here): the channel this build is for; the
 * stand-in is no store's channel, so its type is 0.
 */
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return 0;
    }
}
