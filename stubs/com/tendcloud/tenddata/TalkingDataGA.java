/*
 * Stand-in for the TalkingData game analytics service (not rebuilt here): keeps the app id and channel
 * it is started with and logs the start.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {
    static final String TAG = "TalkingData";
    private static String appId;
    private static String channelId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
        Log.i(TAG, "init " + appId + " " + channelId);
    }
}
