// Stand-in for com.android.billingclient.api.BillingClient (Play Billing 1.x, int response codes), which is not
// served here. There is no Play Store: the connection is set up, the "remove ads" item is listed, and the user
// has paid for nothing: queryPurchases lists no purchase and a billing flow ends unpaid (USER_CANCELED).
// Only a test's own call to setPurchasedSkusForTest makes purchases exist. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<String> purchasedSkus = new ArrayList<>();
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the SKUs the user owns from now on (none by default; no argument clears them). */
    public static void setPurchasedSkusForTest(String... skus) {
        synchronized (purchasedSkus) {
            purchasedSkus.clear();
            purchasedSkus.addAll(Arrays.asList(skus));
        }
    }

    private static List<Purchase> ownedPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (purchasedSkus) {
            for (String sku : purchasedSkus) {
                purchases.add(new Purchase(sku));
            }
        }
        return purchases;
    }

    /**
     * The context is not used here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, ownedPurchases());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /**
     * No purchase screen opens, unlike the library: the listener hears OK with the SKU's purchase
     * only if a test set it, else USER_CANCELED with a null list.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> owned = new ArrayList<>();
                for (Purchase purchase : ownedPurchases()) {
                    if (purchase.getSku().equals(params.getSku())) {
                        owned.add(purchase);
                    }
                }
                if (owned.isEmpty()) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, owned);
                }
            }
        });
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
