// Stand-in for the StartApp ad SDK's banner, written for this app: a plain empty view. The ad
// network cannot be reached here, so a load fails the way an unreachable network would.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private final BannerListener listener;

    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAd() {
        listener.onFailedToReceiveAd(this);
    }
}
