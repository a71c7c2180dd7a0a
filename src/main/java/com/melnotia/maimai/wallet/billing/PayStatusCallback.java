/*
 * Handles the reply to the single delayed status query made by PayStatusPoller. It reaches the
 * purchase and billing manager through poller.orderCallback.callback and consumes the token once
 * the order has reached success or fail. A still-pending status, a failed request or an
 * unsuccessful response ends the chain here with no further query.
 */
package com.melnotia.maimai.wallet.billing;

import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.pay.PayResult;

class PayStatusCallback extends ResponseObserver<HttpResponse<PayResult>> {

  /**
   * Link back to the order callback, which holds the purchase token and the fragment.
   */
  final PayStatusPoller poller;

  PayStatusCallback(PayStatusPoller poller) {
    this.poller = poller;
  }

  @Override
  protected void onFailure(BaseException baseException) {
    Logger.withTag(RechargeFragment.TAG).warn(baseException, "轮询订单状态 walletPayAcquire");
  }

  @Override
  protected void onSuccess(HttpResponse<PayResult> payResultHttpResponse) {
    Logger.withTag(RechargeFragment.TAG).warn("轮询订单状态 walletPayAcquire=%s", payResultHttpResponse);
    if (payResultHttpResponse.success) {
      if (!"CODE_PENDING".equals(payResultHttpResponse.data.statusCode)) {
        if ("CODE_SUCCESS".equals(payResultHttpResponse.data.statusCode)) {
          poller.orderCallback.callback.fragment.billingManager.consumeAsync(
              poller.orderCallback.purchase.getPurchaseToken());
        } else if ("CODE_FAIL".equals(payResultHttpResponse.data.statusCode)) {
          poller.orderCallback.callback.fragment.billingManager.consumeAsync(
              poller.orderCallback.purchase.getPurchaseToken());
        }
      }
    }
  }
}
