// Stand-in for the billing library's purchase listener, written for this app.
package com.billing;

import java.util.Map;

public interface PurchaseServiceListener {
    void onPricesUpdated(Map<String, String> map);

    void onProductPurchased(String sku);

    void onProductRestored(String sku);
}
