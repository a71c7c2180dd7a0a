package com.melnotia.maimai.wallet.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.wallet.R;
import com.melnotia.maimai.wallet.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;

/** H1: recharge coins on the wallet page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {

    private BackendServer server;
    private long me;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.get();
        server.reset();
        me = SignedIn.as("500000151", "Rita");
        server.setCoins(me, 250);
        BillingClient.setTestState(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, Collections.<SkuDetails>emptyList());
    }

    private RechargeActivity open() {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_mywallet);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 5000);
        return activity;
    }

    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void showsBalanceAndProductsAndTheStoreRefusesPayment() throws Exception {
        BillingClient.setTestState(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(new SkuDetails("{\"productId\":\"coins_500\",\"price\":\"$5.00\"}")));
        RechargeActivity activity = open();
        assertEquals("250", ((TextView) activity.findViewById(R.id.tv_mywallet_money)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rcv_mywallet);
        tap(list, 1);
        // Prices in the dollars the order is placed in.
        assertEquals("$5", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_mywallet_cost)).getText().toString());
        Idle.until(() -> true, 300);
        assertEquals("android", server.lastCall("/wallet/recharge/propertyInfo/v2").s("app"));
        // No store takes the payment: nothing goes to the server and the balance stays.
        assertNull(server.lastCall("/wallet/pay/order/v2"));
        assertEquals(250, server.coins(me));
    }

    @Test
    public void storePurchasesAreCheckedByTheServerAndTapsWaitForTheStore() throws Exception {
        // The store is unavailable, so no product has store details yet: a tap asks to try again.
        RechargeActivity activity = open();
        tap(activity.findViewById(R.id.rcv_mywallet), 0);
        // utilcode's toast carries its text in its own view.
        Idle.until(() -> ShadowToast.getLatestToast() != null, 2000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.please_try_again), toast.getText().toString());

        // A purchase the store reports goes to the server with its JSON and signature; the server
        // does not verify it, so the token is consumed, the wallet reloads and no coins arrive.
        RechargeFragment fragment = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeFragment) fragment = (RechargeFragment) f;
        }
        int loads = server.count("/wallet/recharge/propertyInfo/v2");
        String json = "{\"productId\":\"coins_1200\",\"purchaseToken\":\"tok-1\"}";
        fragment.billingManager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                java.util.Arrays.asList(new Purchase(json, "sig-1"),
                        new Purchase("{\"productId\":\"unknown\",\"purchaseToken\":\"tok-2\"}", "sig-2")));
        Idle.until(() -> server.count("/wallet/recharge/propertyInfo/v2") == loads + 1, 5000);
        BackendServer.Call order = server.lastCall("/wallet/pay/order/v2");
        assertEquals(3, order.json().getAsJsonObject("payOrder").get("prodId").getAsLong());
        assertEquals("google", order.json().getAsJsonObject("payOrder").get("chId").getAsString());
        assertEquals(json, order.json().getAsJsonObject("googleIapInfo").get("purchaseData").getAsString());
        assertEquals("sig-1", order.json().getAsJsonObject("googleIapInfo").get("signature").getAsString());
        // The purchase of a product the wallet does not list is not reported.
        assertEquals(1, server.count("/wallet/pay/order/v2"));
        assertEquals(0, server.coins(me) - 250);
    }
}
