// Stand-in for Google Play Billing 2.x (not available here), written from the app's calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connection to the store's billing service. There is no store here, so the client answers
 * unpaid: setup and queries answer BILLING_UNAVAILABLE, and no purchase flow ever succeeds. Only
 * a test may change the setup and query answer, with setTestState. Listeners are called on the
 * main looper, after the call that started the request has returned.
 */
public class BillingClient {

    /**
     * Response codes of BillingResult.
     */
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /**
     * Product types.
     */
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final String NO_STORE = "Google Play billing is not available here";

    private static volatile int sTestResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static volatile List<SkuDetails> sTestSkuDetails = Collections.emptyList();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the response code setup and SKU queries answer with, and the products a query
     * with code OK finds (matched by SKU id). Purchases still never succeed.
     */
    public static void setTestState(int responseCode, List<SkuDetails> skuDetails) {
        sTestResponseCode = responseCode;
        sTestSkuDetails = new ArrayList<>(skuDetails);
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int code = sTestResponseCode;
        ready = code == BillingResponseCode.OK;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(code));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = sTestResponseCode;
        final List<SkuDetails> found = new ArrayList<>();
        if (code == BillingResponseCode.OK) {
            for (SkuDetails details : sTestSkuDetails) {
                if (params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(code), code == BillingResponseCode.OK ? found : null);
            }
        });
    }

    /**
     * No store can take a payment here: the flow is refused and the purchases listener is told
     * nothing was bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult refused = result(BillingResponseCode.BILLING_UNAVAILABLE);
        if (purchasesListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    purchasesListener.onPurchasesUpdated(refused, null);
                }
            });
        }
        return refused;
    }

    /**
     * Nothing was ever bought here, so there is nothing to consume.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
            }
        });
    }

    /**
     * Nothing was ever bought here: an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(sTestResponseCode), new ArrayList<Purchase>());
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : NO_STORE);
    }

    /**
     * Builds a client; the listener is told the outcome of purchase flows.
     */
    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
