// Stand-in for com.android.billingclient.api.BillingFlowParams (Play Billing 1.x), which is not served here.
package com.android.billingclient.api;

public class BillingFlowParams {

    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        /**
         * The type argument is ignored here, whereas Play Billing's builder keeps it for the
         * purchase flow.
         */
        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
