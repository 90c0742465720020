package tsv.file.reader.Revenue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Ad handler for the StartApp network. Its ad-building methods check both stores' purchase flags,
 * so a purchase through either store suppresses these ads.
 */
public class StartApp implements Revenue.AdHandler {

    private StartAppAd interstitialAd = null;

    Activity context = null;
    LinearLayout adLayout = null;
    Revenue revenue = null;

    /**
     * This is constructor set start app sdk context.
     * @param context Current Window context.
     * @param adLayout Layout to hold banner ads.
     */
    public StartApp(Activity context, LinearLayout adLayout) {
        this.context = context;
        this.adLayout = adLayout;
    }

    /*
     * Initialize start app.
     * @return An object implementing AdHandler.
     */
    public Revenue.AdHandler initialize() {

        // Check if we need to show ads or no. User could have bought remove ads option.
        if (!AdMobInAppBillingActivity.showAd(context)) {
            // Only the Google Play purchase flag is checked here. A paid Amazon purchase still
            // reaches StartAppSDK.init, but createBannerAd and createInterstitialAds then add
            // nothing.
            return this;
        }

        StartAppSDK.init(this.context, Keys.START_APP_ID, false);

        // Initialize ads
        createBannerAd();
        createInterstitialAds();
        return this;
    }

    /*
        * Set revenue object.
        */
    public void setRevenue(Revenue revenue) {
        this.revenue = revenue;
    }

    /** Populate required banner ad. This method is needed when we need to show banner ads. It will
     * add banner ad to layout.
     */
    public void createBannerAd() {
        // setRevenue must run before initialize(), since revenue is dereferenced here.
        if (!revenue.getShowBannerAds()) {
            return;
        }
        // Two flags: the first one is true when the user has not paid for the remove ad
        // option via Google Play, the second is true when the user has not paid via Amazon.
        boolean admobShowAd = AdMobInAppBillingActivity.showAd(context);
        boolean amazonShowAd = AmazonInAppBillingActivity.showAd(context);

        if (admobShowAd && amazonShowAd) {
            // Create banner ad you can implement banner listener to get notified.
            Banner banner = new Banner(context, new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    Log.d("StartApp", "banner - onReceiveAd");
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    Log.d("StartApp", "banner - onFailedToReceiveAd");
                }

                @Override
                public void onClick(View view) {
                    Log.d("StartApp", "banner - onClick");
                }
            });

            // adLayout must be non-null here. Any previous banner is removed so only one is shown.
            adLayout.removeAllViews();
            // Add the ad to ad space
            adLayout.addView(banner);
            // Load the ad
            banner.loadAd();
        }
    }

    /**
     * Load interstitial ads.
     */
    public void createInterstitialAds() {

        // Two flags: the first one is true when the user has not paid for the remove ad
        // option via Google Play, the second is true when the user has not paid via Amazon.
        boolean admobShowAd = AdMobInAppBillingActivity.showAd(context);
        boolean amazonShowAd = AmazonInAppBillingActivity.showAd(context);

        // The flags are read again rather than reused, so a purchase stored since the banner check
        // skips the interstitial.
        if (admobShowAd && amazonShowAd) {
            // Create the interstitial.
            interstitialAd = new StartAppAd(context);
            // Set listener, so we can get notified
            interstitialAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    Log.d("StartApp", "interstitial - onReceiveAd");
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.d("StartApp", "interstitial - onFailedToReceiveAd");
                }
            });
        }
    }


    /**
     * Display interstitial ads.
     */
    public void displayInterstitial() {

        // Two flags: the first one is true when the user has not paid for the remove ad
        // option via Google Play, the second is true when the user has not paid via Amazon.
        boolean admobShowAd = AdMobInAppBillingActivity.showAd(context);
        boolean amazonShowAd = AmazonInAppBillingActivity.showAd(context);

        // Show the ad only if the user has paid through neither store.
        if (admobShowAd && amazonShowAd) {
                // interstitialAd is assigned only in createInterstitialAds, and only when both
                // flags were true there. Otherwise it is still null here.
                interstitialAd.showAd();
        }
    }

    /**
     * The lifecycle callbacks do nothing here; only onShowInterstitial has an effect.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onShowInterstitial() {
        displayInterstitial();
    }
}
