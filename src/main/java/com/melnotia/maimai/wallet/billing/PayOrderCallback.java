/*
 * Takes the server's reply to a pay order built from one store purchase and settles that purchase.
 * A pending status schedules a PayStatusPoller on the fragment's handler. A success or fail status
 * consumes the purchase token through the billing manager, which then reports back to
 * BillingCallback.onTokenConsumed.
 */
package com.melnotia.maimai.wallet.billing;

import com.android.billingclient.api.Purchase;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.pay.PayResult;

class PayOrderCallback extends ResponseObserver<HttpResponse<PayResult>> {

  final Purchase purchase;
  final BillingCallback callback;

  PayOrderCallback(BillingCallback callback, Purchase purchase) {
    this.callback = callback;
    this.purchase = purchase;
  }

  @Override
  protected void onFailure(BaseException baseException) {
    Logger.withTag(RechargeFragment.TAG).warn(baseException, "下单失败 error");
  }

  @Override
  protected void onSuccess(HttpResponse<PayResult> payResultHttpResponse) {
    Logger.withTag(RechargeFragment.TAG).warn("App下单成功 payResultHttpResponse=%s", payResultHttpResponse);
    // An unsuccessful response, or any status code other than the three below, leaves the purchase
    // unconsumed.
    if (payResultHttpResponse.success) {
      if ("CODE_PENDING".equals(payResultHttpResponse.data.statusCode)) {
        // Order not settled yet: ask the server for its status again after five seconds
        callback.fragment.handler.postDelayed(new PayStatusPoller(this, payResultHttpResponse), 5000L);
      } else if ("CODE_SUCCESS".equals(payResultHttpResponse.data.statusCode)) {
        // Consuming only after the server has recorded the order lets the same one-time product be
        // bought again.
        callback.fragment.billingManager.consumeAsync(purchase.getPurchaseToken());
      } else if ("CODE_FAIL".equals(payResultHttpResponse.data.statusCode)) {
        // A failed order is consumed as well, so the purchase does not stay owned in the store.
        callback.fragment.billingManager.consumeAsync(purchase.getPurchaseToken());
      }
    }
  }
}
