/*
 * Wraps one BillingClient built in the constructor with this object as its purchase listener, so
 * every purchase-flow result arrives through onPurchasesUpdated. The connection is started once
 * and a disconnect is only logged, so queries and purchases made before onSetupSuccess, or after a
 * disconnect, go to a client that is not connected. Replies come back asynchronously through the
 * library's listeners. Only OK codes reach onSetupSuccess and onPurchasesReady, while consume
 * results are forwarded with whatever code the store returned.
 */
package com.melnotia.maimai.wallet;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.melnotia.log.Logger;

import java.util.List;

/**
 * Talks to the Google Play store: connects at construction, then queries products, starts
 * purchases and consumes purchase tokens. Results go to the {@link PurchaseListener}.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Store events for the screen.
     */
    public interface PurchaseListener {
        /** The store connection is ready. */
        void onSetupSuccess();

        /** Purchases finished in the store (not yet consumed). */
        void onPurchasesReady(List<Purchase> purchases);

        /** A purchase token was consumed; result is the store response code. */
        void onTokenConsumed(String token, int result);
    }

    private final Activity activity;
    private final PurchaseListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // setListener(this) routes each purchase-flow outcome to onPurchasesUpdated below instead
        // of to the caller of launchPurchaseFlow.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Logger.withTag(TAG).info("onBillingSetupFinished code=%s", billingResult.getResponseCode());
                // A failed setup is only logged, so the listener gets no callback at all and
                // cannot tell failure from waiting.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.listener.onSetupSuccess();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted here; the client stays disconnected.
                Logger.withTag(TAG).warn("onBillingServiceDisconnected");
            }
        });
    }

    public void querySkuDetails(String skuType, List<String> skuIds, SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuIds).setType(skuType).build();
        // The caller's listener receives the product details, from which one SkuDetails is chosen
        // for launchPurchaseFlow.
        billingClient.querySkuDetailsAsync(params, responseListener);
    }

    public void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        // The store opens its own purchase screen over this activity; the outcome is not returned
        // here but delivered later to onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    public void consumeAsync(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                // The response code is passed through unchecked, so the listener must compare it
                // with OK itself before treating the token as consumed.
                listener.onTokenConsumed(token, billingResult.getResponseCode());
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Logger.withTag(TAG).info("onPurchasesUpdated code=%s", billingResult.getResponseCode());
        // Cancelled or failed flows, and an OK reply with a null list, are logged and then dropped
        // without telling the listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesReady(purchases);
        }
    }
}
