/*
 * Activity that sells the remove-ads product through IAPManager, plus static helpers that read and
 * refresh the purchase flag stored in preferences under the product key. onCreate builds the
 * manager with that single key, registers this activity as the listener and initialises it, and
 * the Remove ads button then calls buy. Purchase and restore callbacks write 1 under the key.
 * showAd reads the same value, so other classes decide ad display from it. VerifyAdPurchase resets
 * the flag to 0 and lets its own restore listener set it back to 1.
 */
package tsv.file.reader.Revenue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.billing.PurchaseServiceListener;
import com.eggheadgames.inapppayments.IAPManager;

import java.util.ArrayList;
import java.util.Map;

import tsv.file.reader.R;
import tsv.file.reader.utility.PreferenceUtility;

public class AmazonInAppBillingActivity extends AppCompatActivity implements PurchaseServiceListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setSubtitle(getString(R.string.remove_ads));

        // Create an ArrayList
        ArrayList<String> myList = new ArrayList<String>();

        // Assign skus to ArrayList
        myList.add(Keys.IN_APP_PRODUCT_KEY);

        // pass list (SKUs) to initiate IAPManager
        IAPManager.build(this, myList);
        // Register this activity as the purchase listener
        IAPManager.addPurchaseListener(this);
        // Initialise IAPManager
        IAPManager.init(null, true);

        Button removeAds = (Button) findViewById(R.id.remove_ads);

        removeAds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Hiding the button and showing it again after 50 ms gives visible press feedback
                // before the purchase starts, using a Handler created on the UI thread.
                v.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        removeAds();
                    }
                }, 50);
            }
        });

        Button cancel = (Button) findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                // The same 50 ms hide-and-show feedback runs before finish closes the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        finish();
                    }
                }, 50);
            }
        });
    }

    private void removeAds(){
        // Asks IAPManager to buy the key registered in onCreate; this activity records the result
        // in onProductPurchased.
        IAPManager.buy(this, Keys.IN_APP_PRODUCT_KEY, 0);
    }

    public static boolean showAd(Context context) {

        // Any stored value other than 1 means ads are shown, including the default 0 when nothing
        // was saved; after a purchase the stored 1 makes this return false.
        if (PreferenceUtility.getIntegerPrefrence(context, Keys.IN_APP_PRODUCT_KEY, 0) != 1) {
            return true;
        } else {
            return false;
        }
    }

    /*
     This is used to verify that ad is purchased or not.
     */
    public static void VerifyAdPurchase(final Activity context) {
        // Clearing the flag first means the purchase counts only if this run's restore callback
        // confirms it; until then showAd returns true.
        PreferenceUtility.saveIntegerPrefrence(context, Keys.IN_APP_PRODUCT_KEY, 0);
        // Create an ArrayList
        ArrayList<String> myList = new ArrayList<String>();

        // Assign skus to ArrayList
        myList.add(Keys.IN_APP_PRODUCT_KEY);

        // pass list (SKUs) to initiate IAPManager
        IAPManager.build(context, myList);
        // Register a listener that records a restored purchase
        IAPManager.addPurchaseListener(new PurchaseServiceListener() {
            @Override
            public void onPricesUpdated(Map<String, String> map) {

            }

            @Override
            public void onProductPurchased(String s) {

            }

            @Override
            public void onProductRestored(String s) {
                // Only the remove-ads key sets the flag; any other restored product is ignored.
                if (s.equals(Keys.IN_APP_PRODUCT_KEY)) {
                    PreferenceUtility.saveIntegerPrefrence(context, Keys.IN_APP_PRODUCT_KEY, 1);
                }
            }
        });
        // Initialise IAPManager
        IAPManager.init(null, true);
    }



    /**
     * A price update starts nothing: only the Remove ads button starts the purchase flow.
     */
    @Override
    public void onPricesUpdated(Map<String, String> map) {

    }

    @Override
    public void onProductPurchased(String s) {
        if (s.equals(Keys.IN_APP_PRODUCT_KEY)) {
            // The flag is saved before finish, so showAd already returns false when the calling
            // screen runs again.
            PreferenceUtility.saveIntegerPrefrence(this, Keys.IN_APP_PRODUCT_KEY, 1);
            finish();
        }
    }

    @Override
    public void onProductRestored(String s) {
        if (s.equals(Keys.IN_APP_PRODUCT_KEY)) {
            // A restore records the flag but, unlike a purchase, leaves this activity open.
            PreferenceUtility.saveIntegerPrefrence(this, Keys.IN_APP_PRODUCT_KEY, 1);
        }
    }
}
