/*
 * Checks the wallet's income page against BackendServer. setUp gives the user 40 coins and logs
 * two gifts from Bob, 20 yesterday and 10 today, so income is 30. openIncome builds the wallet,
 * moves the pager to its second page and waits for the coin balance; text and withText read and
 * find views by id or by shown text. The first test walks the yesterday, week and details tabs and
 * then exchanges 20 through the exchange screen, expecting 60 coins and 10 of income; the second
 * flips the server's two withdraw flags and reopens the wallet after each change.
 */
package com.melnotia.maimai.wallet.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.wallet.ExchangeActivity;
import com.melnotia.maimai.wallet.RechargeActivity;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import backend.BackendServer;

/** H2: income and earnings, the second page of the wallet. */
@RunWith(RobolectricTestRunner.class)
public class IncomeFragmentTest {

    private BackendServer server;
    private long me;
    private long bob;
    /**
     * Replaced on each openIncome, so text() reads the most recently opened wallet.
     */
    private RechargeActivity activity;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        me = SignedIn.as("500000152", "Ines");
        bob = server.addUser("966", "500000153", "secret1", "Bob");
        // 40 coins, the value openIncome waits for.
        server.setCoins(me, 40);
        receivedGift(bob, 20, 1);
        receivedGift(bob, 10, 0);
    }

    /** A gift Bob sent the user daysAgo days ago, as the server logs it. */
    private void receivedGift(long from, long amount, int daysAgo) {
        long now = System.currentTimeMillis();
        // Day number in local time: the zone offset is added before dividing by 86400000 ms. In
        // UTC+3 the offset is 10800000 ms, so days roll over at local midnight rather than UTC
        // midnight.
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        Map<String, Object> gift = new HashMap<>();
        gift.put("from", from);
        gift.put("to", me);
        gift.put("roomId", from);
        gift.put("giftId", 1);
        gift.put("num", 1);
        gift.put("amount", amount);
        gift.put("time", now);
        // daysAgo 1 logs the gift under yesterday's day number, 0 under today's.
        gift.put("day", today - daysAgo);
        // State edits hold the server's monitor, as in the other wallet tests.
        synchronized (server) {
            server.state().giftLog.add(gift);
        }
    }

    private View openIncome() {
        activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_recharge)).setCurrentItem(1);
        // Waits up to 5000 ms for the 40-coin balance, so later reads see loaded data.
        Idle.until(() -> text(R.id.golds_text).equals("40"), 5000);
        // The window's root view, the starting point for withText searches.
        return activity.getWindow().getDecorView();
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns "" while the view does not exist yet, so Idle.until conditions can poll without
        // a NullPointerException.
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, in child
     * order; returns null when none matches, and the caller's performClick would then throw.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsBalancesBrokerageDetailsByDateAndTypeAndExchanges() {
        View root = openIncome();
        // 20 + 10 from the two logged gifts.
        assertEquals("30", text(R.id.diamonds_text));
        // The yesterday tab shows yesterday's gift brokerage.
        assertEquals("20", text(R.id.gift_text));

        withText(root, activity.getString(R.string.this_week)).performClick();
        // The week figure adds both gifts, 20 + 10.
        assertEquals("30", text(R.id.gift_text));

        // Details: today's gifts by sender; then the room type, where nothing came in.
        withText(root, activity.getString(R.string.details)).performClick();
        // The details list first shows today's single gift of 10.
        Idle.until(() -> text(R.id.income_item).equals("10"), 5000);
        // Formatted with the default time zone, so it matches the day the gifts were logged under.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        assertEquals(today, server.lastCall("/wallet/income/gift").s("date"));
        withText(root, activity.getString(R.string.room)).performClick();
        // The room type has no entries, so the empty view shows.
        Idle.until(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 5000);
        assertEquals(today, server.lastCall("/wallet/income/room").s("date"));

        // Exchange: 20 of the income for coins; back on the wallet, both balances follow.
        activity.findViewById(R.id.exchange).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent; the wallet activity stays open behind it and refreshes
        // its balances.
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, next).setup().get();
        ((EditText) exchange.findViewById(R.id.et_exchange_amount)).setText("20");
        exchange.findViewById(R.id.btn_exchange).performClick();
        // 40 + 20 = 60 coins after the exchange.
        Idle.until(() -> text(R.id.golds_text).equals("60"), 5000);
        // 30 - 20 = 10 of income left.
        assertEquals("10", text(R.id.diamonds_text));
        assertEquals("20", server.lastCall("/wallet/exchange/exchange").s("data"));
    }

    @Test
    public void withdrawShowsOnlyWhenOfferedAndOpensItsPageOnlyWhenOpen() {
        openIncome();
        // With neither flag set on a freshly reset server, the withdraw entry is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.withdraw).getVisibility());

        // Offered but not open yet: a notice instead of the page.
        synchronized (server) {
            server.state().incomeCanDraw = true;
        }
        // Reopened because the flag takes effect only when the wallet is loaded again.
        openIncome();
        View withdraw = activity.findViewById(R.id.withdraw);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        withdraw.performClick();
        Idle.until(() -> Dialogs.shows(activity.getString(R.string.withdraw_will_open)), 2000);
        // Only the notice dialog appears; no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        synchronized (server) {
            server.state().incomeOpen = true;
        }
        // Reopened again so the open flag is loaded.
        openIncome();
        activity.findViewById(R.id.withdraw).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web page's address travels in a PTWebViewConfig parcelable under the KEY_CONFIG
        // extra.
        assertEquals(server.h5Url() + "/income", ((PTWebViewConfig) page.getParcelableExtra("KEY_CONFIG")).url);
    }
}
