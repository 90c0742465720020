package tsv.file.reader.Revenue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Ad handler for AdMob, used when Google Play Services is available. A Google Play purchase of
 * remove ads suppresses these ads.
 */
public class AdMob implements Revenue.AdHandler {

    private AdView adView = null;
    private InterstitialAd interstitialAd = null;

    Activity context = null;
    LinearLayout adLayout = null;
    Revenue revenue = null;

    /**
     * @param context Current Window context.
     * @param adLayout Layout to hold banner ads.
     */
    public AdMob(Activity context, LinearLayout adLayout) {
        this.context = context;
        this.adLayout = adLayout;
    }

    /*
     * Initialize admob. setRevenue must run first.
     * @return An object implementing AdHandler.
     */
    public Revenue.AdHandler initialize() {
        // User could have bought remove ads option.
        if (!AdMobInAppBillingActivity.showAd(context)) {
            return this;
        }
        if (revenue.getInitializeAdmobSDK()) {
            MobileAds.initialize(context, Keys.ADMOB_APP_ID);
        }
        createBannerAd();
        createInterstitialAds();
        return this;
    }

    public void setRevenue(Revenue revenue) {
        this.revenue = revenue;
    }

    /**
     * Adds a banner to the ad layout, replacing any earlier one, when banners are wanted.
     */
    public void createBannerAd() {
        if (!revenue.getShowBannerAds()) {
            return;
        }
        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Keys.ADMOB_BANNER_AD_ID);
        adLayout.removeAllViews();
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void createInterstitialAds() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Keys.ADMOB_FULLSCREEN_AD_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * The interstitial is shown only once it has loaded.
     */
    @Override
    public void onShowInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
