// Stand-in for the StartApp ad SDK, written for this app. No ad network is reached here, so
// init only records the app id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        Log.d("StartAppSDK", "init " + appId);
    }
}
