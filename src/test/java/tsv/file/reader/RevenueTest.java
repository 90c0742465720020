/*
 * Covers which ad network the viewer shows and how the remove-ads purchase turns ads off. Google
 * Play services count as missing unless PlayAvailable shadows GoogleApiAvailability. In that case
 * an AdMob AdView replaces the StartApp banner, and the launcher starts the AdMob billing screen
 * instead of the Amazon one. Ownership is set directly with IAPManager.setOwned. Revenue.showAds,
 * the ad layout and the remove_ads menu items are checked before and after. unpaid() clears
 * ownership after each test, so a purchase does not carry into the next.
 */
package tsv.file.reader;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.eggheadgames.inapppayments.IAPManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import tsv.file.reader.Revenue.AdMobInAppBillingActivity;
import tsv.file.reader.Revenue.AmazonInAppBillingActivity;
import tsv.file.reader.Revenue.Keys;
import tsv.file.reader.Revenue.Revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RevenueTest {

    /** Reports Google Play services as available. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayAvailable {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // 0 is ConnectionResult.SUCCESS, the value for available services.
            return 0;
        }
    }

    @After
    public void unpaid() {
        IAPManager.setOwned(Keys.IN_APP_PRODUCT_KEY, false);
    }

    @Test
    public void withoutPlayServicesStartAppShowsBannerAndInterstitialOnUp() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ad_layout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof Banner);
        // Acts as the up button: the interstitial is shown once, logged under the StartAppAd tag,
        // and the activity finishes.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = PlayAvailable.class)
    public void withPlayServicesAdMobShowsTheBanner() throws Exception {
        TsvFileViewerActivity activity = Tables.open(Tables.PEOPLE);
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ad_layout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void amazonPurchaseRemovesAdsAndHidesTheMenuItem() throws Exception {
        buyThroughLauncher(AmazonInAppBillingActivity.class);
    }

    @Test
    @Config(shadows = PlayAvailable.class)
    public void playPurchaseRemovesAdsAndHidesTheMenuItem() throws Exception {
        buyThroughLauncher(AdMobInAppBillingActivity.class);
    }

    private void buyThroughLauncher(Class<?> screen) throws Exception {
        // Before any purchase the viewer offers remove_ads.
        assertTrue(((Toolbar) Tables.open(Tables.PEOPLE).findViewById(R.id.toolbar)).getMenu().findItem(R.id.remove_ads).isVisible());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.remove_ads));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The billing screen class depends on Play services: Amazon without the shadow, AdMob with
        // it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());

        ActivityController<?> unpaid = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
        // While unpaid, tapping remove_ads keeps the screen open and ads stay on.
        unpaid.get().findViewById(R.id.remove_ads).performClick();
        Tables.later();
        assertFalse(unpaid.get().isFinishing());
        assertTrue(Revenue.showAds(main));
        unpaid.get().findViewById(R.id.cancel).performClick();
        Tables.later();
        assertTrue(unpaid.get().isFinishing());

        // Marks the product as owned, as a completed purchase would.
        IAPManager.setOwned(Keys.IN_APP_PRODUCT_KEY, true);
        ActivityController<?> paid = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
        paid.get().findViewById(R.id.remove_ads).performClick();
        Tables.later();
        // Once the product is owned, the same button closes the screen and showAds turns false.
        assertTrue(paid.get().isFinishing());
        assertFalse(Revenue.showAds(main));

        // A viewer and a launcher created after the purchase both drop the ad view and hide
        // remove_ads.
        TsvFileViewerActivity viewer = Tables.open(Tables.PEOPLE);
        assertEquals(0, ((LinearLayout) viewer.findViewById(R.id.ad_layout)).getChildCount());
        assertFalse(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.remove_ads).isVisible());
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertFalse(((Toolbar) again.findViewById(R.id.toolbar)).getMenu().findItem(R.id.remove_ads).isVisible());
    }

    @Test
    public void launcherRestoresAnEarlierAmazonPurchase() {
        // A fresh launcher starts with ads on; once ownership is set, the next launcher reads it
        // back at start-up.
        assertTrue(Revenue.showAds(Robolectric.setupActivity(MainActivity.class)));
        IAPManager.setOwned(Keys.IN_APP_PRODUCT_KEY, true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(Revenue.showAds(main));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.remove_ads).isVisible());
    }

    @Test
    public void priceUpdateStartsNoPurchase() {
        IAPManager.setOwned(Keys.IN_APP_PRODUCT_KEY, true);
        AmazonInAppBillingActivity screen = Robolectric.setupActivity(AmazonInAppBillingActivity.class);
        // An empty price map, even while owned, must not finish the screen as a purchase would.
        screen.onPricesUpdated(Collections.<String, String>emptyMap());
        Tables.later();
        assertFalse(screen.isFinishing());
    }
}
