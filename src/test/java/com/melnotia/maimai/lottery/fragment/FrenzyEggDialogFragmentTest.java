/*
 * Checks the frenzy egg game inside another user's room. In setUp, the test signs in "Me", creates
 * a room owner on the backend and turns on lotteryEnabled in that room's game config. Each test
 * enters the room, opens the egg through the helper open, and then drives the hammer purchase
 * dialog and the smash buttons. It asserts the hammer counts shown, the coin balances and the
 * request parameters the backend recorded. smashPlays advances the main looper by one second so
 * the smash animation ends and the draw request goes out. tearDown closes the app-wide lottery
 * state before closing the screens.
 */
package com.melnotia.maimai.lottery.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.component.ComponentActions;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.wallet.RechargeActivity;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;

/** The frenzy egg, opened from the room's more-games button; hammers bought with coins, eggs smashed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FrenzyEggDialogFragmentTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000301", "Me");
        server = BackendServer.get();
        owner = server.addUser("966", "500000302", "secret2", "Owner");
        // Changes to the backend's room state are made while holding the server's monitor, as the
        // game log read below is too.
        synchronized (server) {
            server.room(owner).gameConfig.put("lotteryEnabled", 1);
        }
    }

    @After
    public void tearDown() {
        // The egg manager is app-wide and the room does not clear it on leaving: close it as a new room intent does.
        ComponentActions.closeLottery();
        screens.closeAll();
    }

    /** Enters the owner's room, taps more games and the egg in its popup; returns the egg once its hammers show. */
    private FrenzyEggDialogFragment open(ChatRoomActivity room, String hammers) {
        // The popup returned by InRoom.openOnlyGame is expected to be closed by the time the egg
        // has been chosen from it.
        assertFalse(InRoom.openOnlyGame(room).isShowing());
        FragmentManager fm = room.getSupportFragmentManager();
        // The egg is hosted in the room's fl_room_toplayout container, so the test polls that slot
        // rather than looking up a tag.
        Idle.until(() -> fm.findFragmentById(R.id.fl_room_toplayout) instanceof FrenzyEggDialogFragment, 5000);
        FrenzyEggDialogFragment egg = (FrenzyEggDialogFragment) fm.findFragmentById(R.id.fl_room_toplayout);
        // Returns only after the hammer label shows the expected count, such as "x0". This means
        // the hammer balance has loaded before any click is made.
        Idle.until(() -> hammers.contentEquals(text(egg.getView(), R.id.hummer)), 5000);
        return egg;
    }

    private static CharSequence text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    private static BugHammerDialogFragment buyDialog(ChatRoomActivity room) {
        // The buy dialog is looked up by the tag "BugHammerDialogFragment".
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("BugHammerDialogFragment") != null, 5000);
        return (BugHammerDialogFragment) room.getSupportFragmentManager().findFragmentByTag("BugHammerDialogFragment");
    }

    /** Lets the smash animation play to its end (one loop), after which the draw is requested. */
    private static void smashPlays() {
        // Moves the paused main looper's clock forward by one second, which runs the animation's
        // delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void buysHammersWithCoinsAndSmashesAnEgg() {
        // 100 coins buy two hammers at 20 each: 100 - 2 * 20 = 60, which is checked below.
        server.setCoins(me, 100);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        FrenzyEggDialogFragment egg = open(room, "x0");

        // No hammer yet: smashing offers to buy one; the user asks for two at 20 coins each.
        egg.getView().findViewById(R.id.play1).performClick();
        BugHammerDialogFragment buy = buyDialog(room);
        buy.getDialog().findViewById(R.id.add).performClick();
        // Pressing add once raises the count from one to two, so the price shows 2 * 20 = 40.
        assertEquals("40", text(buy.getDialog().getWindow().getDecorView(), R.id.price).toString());
        buy.getDialog().findViewById(R.id.confirm).performClick();
        Idle.until(() -> "x2".contentEquals(text(egg.getView(), R.id.hummer)), 5000);
        assertEquals(2, server.lastCall("/wallet/lottery/buyHammer").i("num"));
        assertEquals(60, server.coins(me));
        // A successful purchase dismisses the buy dialog.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("BugHammerDialogFragment"));

        egg.getView().findViewById(R.id.play1).performClick();
        // The draw has not been requested yet, because it waits for the smash animation to finish.
        assertNull(server.lastCall("/wallet/lottery/run"));
        smashPlays();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("FrenzyEggRsultDialogFragment") != null, 5000);
        assertEquals(1, server.lastCall("/wallet/lottery/run").i("num"));
        FrenzyEggResultDialogFragment result = (FrenzyEggResultDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("FrenzyEggRsultDialogFragment");
        String won;
        synchronized (server) {
            // The prize name is read from the first entry in the backend's game log, under
            // item.giftName, and then compared with the result dialog.
            won = (String) ((Map<?, ?>) server.state().gameLog.get(0).get("item")).get("giftName");
        }
        assertEquals(won, text(result.getDialog().getWindow().getDecorView(), R.id.gift_result_name).toString());
        // One smash used one of the two hammers.
        assertEquals("x1", text(egg.getView(), R.id.hummer).toString());

        // The prize is on the gift ranking, under the winner's name.
        result.getDialog().findViewById(R.id.result_confirm).performClick();
        egg.getView().findViewById(R.id.frenzy_egg_ranking).performClick();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RankingDialogFragment") != null, 5000);
        RankingDialogFragment ranking = (RankingDialogFragment) room.getSupportFragmentManager().findFragmentByTag("RankingDialogFragment");
        RecyclerView winners = ranking.getDialog().findViewById(R.id.recycler_view);
        Idle.until(() -> winners.getChildCount() == 1, 5000);
        assertEquals("Me", text(winners.getChildAt(0), R.id.gift_name).toString());
        // The gift ranking is requested under the signed-in user's uid.
        assertEquals(me, server.lastCall("/wallet/lottery/rank/gifts").uid);
    }

    @Test
    public void tenSmashesNeedTenHammersAndShowEveryPrize() {
        // 1000 coins: ten hammers at 20 each cost 200, leaving 800.
        server.setCoins(me, 1000);
        ChatRoomActivity room = InRoom.enter(screens, owner);
        FrenzyEggDialogFragment egg = open(room, "x0");

        // Ten at once with fewer hammers offers exactly ten, at ten times the price.
        egg.getView().findViewById(R.id.play10).performClick();
        BugHammerDialogFragment buy = buyDialog(room);
        View window = buy.getDialog().getWindow().getDecorView();
        // With zero hammers, play10 opens the buy dialog preset to 10, priced at 10 * 20 = 200.
        assertEquals("10", text(window, R.id.num).toString());
        assertEquals("200", text(window, R.id.price).toString());
        buy.getDialog().findViewById(R.id.confirm).performClick();
        Idle.until(() -> "x10".contentEquals(text(egg.getView(), R.id.hummer)), 5000);

        egg.getView().findViewById(R.id.play10).performClick();
        smashPlays();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("FrenzyEggRsultDialogFragment") != null, 5000);
        assertEquals(10, server.lastCall("/wallet/lottery/run").i("num"));
        FrenzyEggResultDialogFragment result = (FrenzyEggResultDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag("FrenzyEggRsultDialogFragment");
        RecyclerView prizes = result.getDialog().findViewById(R.id.recycler_view);
        Idle.until(() -> prizes.getChildCount() == 10, 5000);
        // The ten-egg smash uses all ten hammers.
        assertEquals("x0", text(egg.getView(), R.id.hummer).toString());
        assertEquals(800, server.coins(me));
    }

    @Test
    public void withoutCoinsTheBuyLeadsToTheRechargePage() {
        // No coins are set, so the balance starts at 0, as the assertion below confirms.
        ChatRoomActivity room = InRoom.enter(screens, owner);
        FrenzyEggDialogFragment egg = open(room, "x0");

        egg.getView().findViewById(R.id.buy_hummer).performClick();
        buyDialog(room).getDialog().findViewById(R.id.confirm).performClick();
        String notEnough = room.getString(R.string.Insufficient_golds_recharge_now);
        // The purchase fails, and a dialog offers to recharge instead of adding hammers.
        Idle.until(() -> Dialogs.shows(notEnough), 5000);
        assertEquals("x0", text(egg.getView(), R.id.hummer).toString());
        assertEquals(0, server.coins(me));

        Dialogs.click(room.getString(R.string.recharge));
        // Choosing recharge starts RechargeActivity from the room.
        assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }
}
