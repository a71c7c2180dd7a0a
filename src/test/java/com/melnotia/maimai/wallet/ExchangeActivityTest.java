/*
 * Checks the exchange screen's refusals against BackendServer. setUp signs the user in, writes one
 * gift of 50 from Bob straight into the server's gift log so the user has 50 of income, opens the
 * exchange screen and waits until the income label shows 50. exchange types an amount, taps the
 * button and waits for a toast; the test checks that toast, the recorded server calls, the field's
 * text and the coin balance.
 */
package com.melnotia.maimai.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** H2: what the exchange screen refuses (the exchange itself: IncomeFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    /**
     * Reset in setUp, so the gift log holds only the gift added there.
     */
    private BackendServer server;
    private long me;
    private ExchangeActivity activity;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        // The signed-in user's id, used as the gift's recipient and for the coin balance.
        me = SignedIn.as("500000154", "Omar");
        long bob = server.addUser("966", "500000155", "secret1", "Bob");
        Map<String, Object> gift = new HashMap<>();
        gift.put("from", bob);
        gift.put("to", me);
        // The gift's room is Bob's own id.
        gift.put("roomId", bob);
        gift.put("amount", 50L);
        gift.put("day", 0L);
        // Edits to state() are made while holding the server's monitor.
        synchronized (server) {
            server.state().giftLog.add(gift);
        }
        activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // Waits until the label shows 50 formatted through exchange_income_balance, so the income
        // is loaded before any test taps.
        Idle.until(() -> text(R.id.tv_exchange_income).equals(activity.getString(R.string.exchange_income_balance, 50L)), 5000);
    }

    private String text(int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void exchange(String amount) {
        // Clears the recorded toast first so the wait below sees only the toast caused by this
        // tap.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_exchange_amount)).setText(amount);
        activity.findViewById(R.id.btn_exchange).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
    }

    @Test
    public void emptyOrTooLargeAmountsExchangeNothing() {
        exchange("");
        // An empty amount shows the hint toast and never reaches the exchange endpoint.
        assertEquals(activity.getString(R.string.exchange_amount_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCall("/wallet/exchange/exchange"));

        // More than the income left: the server refuses and its message shows; the text stays.
        exchange("80");
        // The server's refusal message is shown as the toast: 80 exceeds the 50 of income.
        assertEquals("not enough income", ShadowToast.getTextOfLatestToast());
        assertEquals("80", ((EditText) activity.findViewById(R.id.et_exchange_amount)).getText().toString());
        // No coins were credited.
        assertEquals(0, server.coins(me));
    }
}
