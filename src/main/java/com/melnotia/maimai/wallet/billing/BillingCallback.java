/*
 * Connects the billing manager's events to the recharge screen and the wallet server. Once the
 * billing connection is up, it asks for the in-app details of the product ids it was given and
 * hands the answer to SkuDetailsListener. Each finished purchase is matched to a server product
 * and sent as a pay order, and PayOrderCallback takes the reply. A consumed token triggers a
 * wallet reload. It reads the fragment's billingManager and walletData directly instead of keeping
 * copies.
 */
package com.melnotia.maimai.wallet.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.pay.GoogleProdInfo;
import com.melnotia.maimai.net.model.pay.PayOrder;
import com.melnotia.maimai.net.model.pay.RechargeProductsItem;
import com.melnotia.maimai.wallet.BillingManager;

import java.util.List;

class BillingCallback implements BillingManager.PurchaseListener {

  /**
   * Store product ids, in the same order as the server's product list, used for the details query.
   */
  final List productIds;
  final RechargeFragment fragment;

  BillingCallback(RechargeFragment fragment, List list) {
    super();
    this.fragment = fragment;
    this.productIds = list;
  }

  @Override
  public void onSetupSuccess() {
    Logger.withTag(RechargeFragment.TAG).warn("连接Google BillingClient成功");
    SkuDetailsParams.newBuilder().setSkusList(productIds).setType("inapp");
    // "inapp" selects one-time products; the listener writes its result into the fragment's
    // skuDetailsList.
    fragment.billingManager.querySkuDetails("inapp", productIds, new SkuDetailsListener(this));
  }

  @Override
  public void onTokenConsumed(String token, int result) {
    Logger.withTag(RechargeFragment.TAG).info("Google 商店消费成功token=%s result=%s", token, Integer.valueOf(result));
    // Reloads the balance and products so the settled order shows, which also builds a fresh
    // BillingManager through initBilling.
    fragment.loadWalletData();
  }

  @Override
  public void onPurchasesReady(List<Purchase> list) {
    Logger.withTag(RechargeFragment.TAG).info("Google 商店购买成功 purchases=%s", list);
    for (Purchase purchase : list) {
      RechargeProductsItem rechargeProductsItem = null;
      // walletData is assigned before this callback is created, so it is non-null here; the first
      // product whose store id equals the SKU wins.
      for (RechargeProductsItem productsItem : fragment.walletData.getRechargeProducts()) {
        if (purchase.getSku().equals(productsItem.getStoreProductId())) {
          rechargeProductsItem = productsItem;
          break;
        }
      }
      if (rechargeProductsItem != null) {
        PayOrder payOrder = new PayOrder();
        payOrder.uid = UserSession.getUid2();
        payOrder.amount = rechargeProductsItem.getCost();
        payOrder.unit = "USD";
        payOrder.payMethod = "app";
        payOrder.chId = "google";
        payOrder.prodId = rechargeProductsItem.getProductId();
        GoogleProdInfo googleProdInfo = new GoogleProdInfo();
        googleProdInfo.purchaseData = purchase.getOriginalJson();
        googleProdInfo.signature = purchase.getSignature();
        fragment.addObserver(MaiMaiAgent.walletPayOrderV2(payOrder, googleProdInfo)
            .subscribeWith(new PayOrderCallback(this, purchase)));
      } else {
        // An unmatched purchase is only logged: no order is sent and its token is never consumed.
        Logger.withTag(RechargeFragment.TAG).info("没有找到app服务列表对应的商品 p=" + purchase);
      }
    }
  }
}
