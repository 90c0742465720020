package tsv.file.reader.Revenue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import tsv.file.reader.R;

/**
 * This class is going to manage admob and amazon revenue.
 * For admob, we need layout when we want to display banner ads
 * For amazon, we need layout when we want to display banner ads
 * For interstitial ads we don't need layout.
 * Following things you need to pay attention to use this class.
 *   - Update developer key
 *   - Update amazon key
 *   - Update admob banner ad id
 *   - Update admob interstitial id
 */
public class Revenue{

    // Activity
    Activity context = null;
    //Layout
    LinearLayout adLayout = null;

    /**
     * This is the default before initialize(), which overwrites it with the provider actually
     * used.
     */
    AdAgent adAgent = AdAgent.ADMOB;
    public static enum AdAgent {
        ADMOB,
        AMAZON
    }

    AdHandler adHandler = null;
    AdMob adMob = null;
    StartApp amazon = null;


    LinearLayout adSpace = null;

    // Flag to indicate if we should show banner ad.
    boolean showBannerAds = true;

    // Flag to indicate if we should initialize admob sdk
    boolean initializeAdmobSDK = true;

    // Constructor
    public Revenue(Activity context) {
        this.context = context;
    }

    // Constructor
    public Revenue(Activity context, LinearLayout adLayout) {
        this.context = context;
        this.adLayout = adLayout;
        // Clears any earlier banner so providers start from an empty layout. A null layout is
        // allowed.
        if (this.adLayout != null) {
            this.adLayout.removeAllViews();
        }
    }

    /**
     * Store layout in member variable.
     * @param value Layout to hold banner ads.
     */
    public void setAdSpace(LinearLayout value) {
        // This is only stored; initialize() passes adLayout, not adSpace, to the providers.
        this.adSpace = value;
    }

    /**
     * Get current adspace.
     * @return current adspace.
     */
    public LinearLayout getAdSpace() {
        return this.adSpace;
    }

    /**
     * Set value to flag which indicate that we should show banner ads or not.
     * Set it before call initialize method.
     * @param value true indicate we should show banner ads.
     */
    public void showBannerAds(boolean value) {
        // StartApp reads this through getShowBannerAds when it builds its banner.
        showBannerAds = value;
    }

    /**
     * Get value showBannerAds flag.
     * @return true if we should show banner ads.
     */
    public boolean getShowBannerAds() {
        return this.showBannerAds;
    }

    /**
     * Set value to flag which indicate that we should initialize admob SDK or not.
     * By default it is set to true.
     * @param value true indicate yes we should initialize admob sdk.
     */
    public void initializeAdmobSDK(boolean value) {
        this.initializeAdmobSDK = value;
    }

    /**
     * Get value of initializeAdmobSDK flag.
     * @return true if we should initialize admob sdk.
     */
    public boolean getInitializeAdmobSDK() {
        return this.initializeAdmobSDK;
    }

    /*
     * Start process of initialization.
     */
    public void initialize() {
        // Play Services decides the provider: AdMob when available, otherwise Amazon. The other
        // provider field stays null, and adAgent records which one ran.
        if (isGooglePlayServicesAvailable(context)) {
            adMob = new AdMob(this.context, this.adLayout);
            // Assign Revenue object to AdMob object. So, AdMob object can access properties
            // and method from Revenue object.
            adMob.setRevenue(this);
            adHandler = this.adMob.initialize();
            adAgent = AdAgent.ADMOB;
        } else {
            amazon = new StartApp(this.context, this.adLayout);
            // Assign Revenue object to Amazon object. So, Amazon object can access properties
            // and method from Revenue object.
            amazon.setRevenue(this);
            adHandler = this.amazon.initialize();
            adAgent = AdAgent.AMAZON;
        }

    }

    public void setAdHandler(AdHandler handler) {
        this.adHandler = handler;
    }

    public AdHandler getAdHandler() {
        return this.adHandler;
    }

    public void setAdAgent(AdAgent agent) {
        this.adAgent = agent;
    }

    public AdAgent getAdAgent() {
        return this.adAgent;
    }



    public interface AdHandler{
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onBackPressed();
        void onShowInterstitial();
    }

    /**
     * This method is called from options menu. This will make menu option invisible if user
     * has already pay for remove ad.
     * @param context Current window context
     * @param menu    Current options menu.
     */
    public static void manageMenuList(Context context, Menu menu) {
        // The menu must contain an item with id remove_ads. Its visibility is only ever set to
        // false here, never back to true.
        if (isGooglePlayServicesAvailable(context)) {
            if (!AdMobInAppBillingActivity.showAd(context)) {
                menu.findItem(R.id.remove_ads).setVisible(false);
            }
        } else {
            if (!AmazonInAppBillingActivity.showAd(context)) {
                menu.findItem(R.id.remove_ads).setVisible(false);
            }
        }
    }

    public void manageMenuList(Menu menu) {
        if (isGooglePlayServicesAvailable(context)) {
            if (!AdMobInAppBillingActivity.showAd(context)) {
                menu.findItem(R.id.remove_ads).setVisible(false);
            }
        } else {
            if (!AmazonInAppBillingActivity.showAd(context)) {
                menu.findItem(R.id.remove_ads).setVisible(false);
            }
        }
    }

    /*
     * Check if we should show ads or shouldn't.
     * @param context Current window context.
     * @return true if ads should be show to user.
     */
    public static boolean showAds(Context context) {
        // Only the purchase flag of the store chosen by Play Services availability is checked. A
        // purchase recorded by the other store's screen is not seen here.
        if (isGooglePlayServicesAvailable(context)) {
            if (!AdMobInAppBillingActivity.showAd(context)) {
                return false;
            }
        } else {
            if (!AmazonInAppBillingActivity.showAd(context)) {
                return false;
            }
        }

        return true;
    }

    public void removeAds() {
        // The purchase screen follows the same Play Services test as showAds, so the flag it
        // writes is the one showAds later reads.
        if (isGooglePlayServicesAvailable(context)) {
            context.startActivity(new Intent(context, AdMobInAppBillingActivity.class));
        } else {
            context.startActivity(new Intent(context, AmazonInAppBillingActivity.class));
        }
    }

    public static void removeAds(Context context) {
        if (isGooglePlayServicesAvailable(context)) {
            context.startActivity(new Intent(context, AdMobInAppBillingActivity.class));
        } else {
            context.startActivity(new Intent(context, AmazonInAppBillingActivity.class));
        }
    }

    // This function just checks if google service is available or not.
    public static boolean isGooglePlayServicesAvailable(Context context) {
        final int status = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable and routes to Amazon, for example a
        // missing or outdated Play Services install.
        boolean held = (status == ConnectionResult.SUCCESS);
        return held;
    }
	
	/**
	 * adHandler is null until initialize() or setAdHandler() runs, so these forwarders must not be
	 * called earlier.
	 */
	public void onStart() { this.adHandler.onStart(); }
    public void onResume() { this.adHandler.onResume(); }
    public void onPause() { this.adHandler.onPause(); }
    public void onStop() { this.adHandler.onStop(); }
    public void onDestroy() { this.adHandler.onDestroy(); }
    public void onBackPressed() { this.adHandler.onBackPressed(); }
    public void onShowInterstitial() {this.adHandler.onShowInterstitial();}
}
