/*
 * A Runnable posted five seconds after a pending order reply. When it runs, it asks the server for
 * that order's status using the appOrderId from the reply and passes the answer to
 * PayStatusCallback.
 */
package com.melnotia.maimai.wallet.billing;

import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.pay.PayResult;

class PayStatusPoller implements Runnable {

  /**
   * Held as a raw type, so run casts its data to PayResult.
   */
  final HttpResponse response;
  final PayOrderCallback orderCallback;

  PayStatusPoller(PayOrderCallback orderCallback, HttpResponse response) {
    super();
    this.orderCallback = orderCallback;
    this.response = response;
  }

  @Override
  public void run() {
    orderCallback.callback.fragment.addObserver(
        MaiMaiAgent.walletPayAcquire(((PayResult) response.data).appOrderId).subscribeWith(new PayStatusCallback(this)));
  }
}
