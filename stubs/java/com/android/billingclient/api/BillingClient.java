/*
 * Stand-in for Google Play's billing client, whose billing service is not here. A store that
 * connects, answers from a catalogue that only a test's own call sets, ends a purchase flow
 * unpaid unless a test's own call pays the next one, and keeps a paid purchase owned until it
 * is consumed. Listeners are called back through the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, String> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean payNextPurchase = false;

    /** Test's call: the store's SKUs and prices; it owns nothing and pays nothing yet. */
    public static synchronized void setCatalogue(Map<String, String> skuPrices) {
        catalogue.clear();
        catalogue.putAll(skuPrices);
        owned.clear();
        payNextPurchase = false;
    }

    /** Test's call: the next purchase flow ends paid. */
    public static synchronized void payNextPurchase() {
        payNextPurchase = true;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored in this stub, while the library's client uses it to reach the Play
     * Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, but the library's build() throws unless this was called first.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always reports OK on the main looper and never calls onBillingServiceDisconnected,
        // unlike the library, which binds to the Play Store service and can lose it.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (catalogue.containsKey(sku)) {
                    details.add(new SkuDetails(sku, catalogue.get(sku)));
                }
            }
        }
        handler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * No purchase screen opens: the flow ends at once, paid or cancelled, and OK is returned
     * either way, whereas the library shows the store's dialog and reports only after the user
     * acts.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> purchases;
        final BillingResult result;
        synchronized (BillingClient.class) {
            if (payNextPurchase) {
                payNextPurchase = false;
                Purchase purchase = new Purchase(params.getSkuDetails().getSku(), UUID.randomUUID().toString());
                owned.put(purchase.getPurchaseToken(), purchase);
                purchases = Collections.singletonList(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                purchases = null;
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid");
            }
        }
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * skuType is ignored and every owned purchase is returned, while the library filters by
     * product type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(owned.values());
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean wasOwned;
        synchronized (BillingClient.class) {
            wasOwned = owned.remove(params.getPurchaseToken()) != null;
        }
        final BillingResult result = wasOwned
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        handler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }
}
