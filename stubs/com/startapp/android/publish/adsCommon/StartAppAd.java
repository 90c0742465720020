// Stand-in for the StartApp ad SDK's interstitial, written for this app. The ad network cannot
// be reached here, so a load fails the way an unreachable network would, and nothing is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd implements Ad {

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public boolean showAd() {
        Log.d("StartAppAd", "showAd: no ad loaded");
        return false;
    }
}
