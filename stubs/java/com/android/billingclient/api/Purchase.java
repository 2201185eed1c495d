/* Stand-in for Google Play billing's purchase: its JSON carries productId and purchaseToken. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.purchaseToken = purchaseToken;
        try {
            originalJson = new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Always PURCHASED here, but the library can also report a pending purchase.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The store stand-in has no signing key. */
    public String getSignature() {
        return "";
    }

    String getPurchaseToken() {
        return purchaseToken;
    }
}
