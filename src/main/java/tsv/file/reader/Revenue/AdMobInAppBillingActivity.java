/*
 * Sells the remove-ads product through the in-app payments manager. It stores a paid flag that
 * AdMob.initialize checks, through showAd, before creating any ad. onCreate registers the single
 * product, this screen as listener and the license key before either button can start a purchase.
 * A completed purchase stores the flag and closes the screen. A restore only stores the flag.
 */
package tsv.file.reader.Revenue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.billing.PurchaseServiceListener;
import com.eggheadgames.inapppayments.IAPManager;

import java.util.ArrayList;
import java.util.Map;

import tsv.file.reader.R;
import tsv.file.reader.utility.PreferenceUtility;

/**
 * Purchase screen used when Google Play Services is available. Its paid flag is kept under
 * PLAY_PAID_FLAG, apart from the Amazon screen's, and that stored value is what showAd reads.
 */
public class AdMobInAppBillingActivity extends AppCompatActivity implements PurchaseServiceListener {

    /**
     * The key joins "play." with the product key, so the Play flag and the Amazon flag never share
     * a preference entry.
     */
    static final String PLAY_PAID_FLAG = "play." + Keys.IN_APP_PRODUCT_KEY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setSubtitle(getString(R.string.remove_ads));

        ArrayList<String> myList = new ArrayList<String>();
        myList.add(Keys.IN_APP_PRODUCT_KEY);
        // The order is build with the product list, then add the listener, then init. This way
        // purchase callbacks reach this activity.
        IAPManager.build(this, myList);
        IAPManager.addPurchaseListener(this);
        IAPManager.init(Keys.PLAY_LICENSE_KEY, true);

        findViewById(R.id.remove_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tapped button is hidden. 50 ms later, through a main-thread Handler, it
                // shows again and the purchase flow starts.
                v.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        IAPManager.buy(AdMobInAppBillingActivity.this, Keys.IN_APP_PRODUCT_KEY, 0);
                    }
                }, 50);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);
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

    /**
     * Ads show unless the stored Play flag is exactly 1.
     */
    public static boolean showAd(Context context) {
        // Only the stored value 1 hides ads. A missing key reads as the default 0, so ads show;
        // any other stored number shows them too.
        return PreferenceUtility.getIntegerPrefrence(context, PLAY_PAID_FLAG, 0) != 1;
    }

    /**
     * Prices are not shown on this screen, so updates are ignored.
     */
    @Override
    public void onPricesUpdated(Map<String, String> map) {

    }

    @Override
    public void onProductPurchased(String s) {
        // A purchase of any other product id stores nothing and leaves the screen open.
        if (s.equals(Keys.IN_APP_PRODUCT_KEY)) {
            PreferenceUtility.saveIntegerPrefrence(this, PLAY_PAID_FLAG, 1);
            finish();
        }
    }

    @Override
    public void onProductRestored(String s) {
        if (s.equals(Keys.IN_APP_PRODUCT_KEY)) {
            PreferenceUtility.saveIntegerPrefrence(this, PLAY_PAID_FLAG, 1);
        }
    }
}
