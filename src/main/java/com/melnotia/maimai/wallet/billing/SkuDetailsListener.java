/*
 * Receives the store's answer to the product-details query started by BillingCallback. On success,
 * it replaces the fragment's skuDetailsList so product taps can launch purchases.
 */
package com.melnotia.maimai.wallet.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melnotia.log.Logger;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {

  final BillingCallback callback;

  SkuDetailsListener(BillingCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
    // Closes the loading indicator whatever the result.
    callback.fragment.dismissLoading();
    Logger.withTag(RechargeFragment.TAG)
        .warn("Google 商店查询应用内商品 code=%s message=%s skuDetailsList=%s",
            Integer.valueOf(billingResult.getResponseCode()), billingResult.getDebugMessage(), skuDetailsList);
    // 0 is the billing library's OK code; on any other code the previous list stays as it was.
    if (billingResult.getResponseCode() == 0) {
      callback.fragment.skuDetailsList.clear();
      callback.fragment.skuDetailsList.addAll(skuDetailsList);
    }
  }
}
