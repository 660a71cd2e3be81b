// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing 1.x), which is not served here.
package com.android.billingclient.api;

/**
 * Holds only the SKU, with no price or title.
 */
public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
