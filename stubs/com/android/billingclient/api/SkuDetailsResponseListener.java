// Stand-in for Google Play Billing 2.x (not available here), written from the app's calls.
package com.android.billingclient.api;

import java.util.List;

/**
 * Answer of BillingClient.querySkuDetailsAsync.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
