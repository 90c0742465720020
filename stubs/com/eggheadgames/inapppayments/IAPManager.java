// Stand-in for the in-app billing library, written for this app. No store is reached here, so
// every product answers unpaid. Only setOwned, which no app code calls, marks a product owned for
// a test; after that buy reports it purchased and init with restore reports it restored.
package com.eggheadgames.inapppayments;

import android.app.Activity;
import android.content.Context;

import com.billing.PurchaseServiceListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IAPManager {

    private static final Set<String> owned = new HashSet<>();
    private static List<String> skus = new ArrayList<>();
    private static final List<PurchaseServiceListener> listeners = new ArrayList<>();

    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public static void build(Context context, List<String> productSkus) {
        skus = new ArrayList<>(productSkus);
        listeners.clear();
    }

    public static void addPurchaseListener(PurchaseServiceListener listener) {
        listeners.add(listener);
    }

    public static void init(String key, boolean restorePurchases) {
        if (!restorePurchases) {
            return;
        }
        for (String sku : skus) {
            if (owned.contains(sku)) {
                for (PurchaseServiceListener listener : new ArrayList<>(listeners)) {
                    listener.onProductRestored(sku);
                }
            }
        }
    }

    public static void buy(Activity activity, String sku, int requestCode) {
        if (owned.contains(sku)) {
            for (PurchaseServiceListener listener : new ArrayList<>(listeners)) {
                listener.onProductPurchased(sku);
            }
        }
    }
}
