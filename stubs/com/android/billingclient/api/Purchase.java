// Stand-in for Google Play Billing 2.x (not available here), written from the app's calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A store purchase: the store's signed JSON and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsed;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.parsed = new JSONObject(originalJson);
    }

    public String getSku() {
        return parsed.optString("productId");
    }

    /**
     * Reads only the purchaseToken key, while the real library reads token first and falls back to
     * purchaseToken.
     */
    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /**
     * Answer of BillingClient.queryPurchases.
     */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
