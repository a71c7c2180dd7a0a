/*
 * Robolectric tests that drive a room's roulette through its screens against the shared
 * BackendServer. Each test enters a room, opens the roulette, and taps through the create dialog,
 * the wheel fragment and the confirmation dialogs. It then checks both the requests the server
 * recorded and the text the views show. setUp signs in a user whose id also serves as their room's
 * id and turns the roulette on in that room's game config, and tearDown closes every screen opened
 * through the shared Screens. Waiting is done by polling conditions with Idle.until, and the
 * server's room state is read or written only inside synchronized (server) blocks.
 */
package com.melnotia.maimai.roulette.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.roulette.dialog.RouletteCreateDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** The roulette game of a room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RouletteFragmentTest {

    /**
     * Collects the screens each test opens so tearDown can close them all, keeping one test's
     * activities from leaking into the next.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    /**
     * The signed-in user's id; the tests use it both as a user and as the id of that user's own
     * room, as the create request's roomId shows.
     */
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000301", "Owner");
        server = BackendServer.get();
        synchronized (server) {
            // Only the signed-in user's room gets rouletteType 1 here; tests that enter another
            // owner's room set the same key on that room themselves.
            server.room(me).gameConfig.put("rouletteType", 1);
        }
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opens the roulette from the room's more-games button, as its only game. */
    private static void openRoulette(ChatRoomActivity room) {
        // Every test reaches the roulette through this one helper, so a change to how the game is
        // opened need only be made here.
        InRoom.openOnlyGame(room);
    }

    /** Picks the number from the list the view drops down. */
    private static void pick(View select, int number) {
        // The click opens the number popup, and the latest popup window is taken to be that one,
        // so nothing else may open a popup in between.
        select.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_popwin_select_num);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The item is unboxed and compared with ==, and there is no break, so every matching
            // item is clicked; if the number is not offered, nothing is clicked and the dialog
            // keeps its default.
            if ((Integer) list.getAdapter().getItem(i) == number) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at the point of
        // lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerCreatesARouletteFromTheRoomAndSeesItsPlayers() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        openRoulette(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog") != null, 5000);
        // The cast holds only because the wait above has seen a fragment under this tag.
        RouletteCreateDialog create = (RouletteCreateDialog) room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog");
        View dialog = create.getView();
        pick(dialog.findViewById(R.id.rrl_roulettecreate_people_select), 3);
        dialog.findViewById(R.id.ll_roulettecreate_roomer).performClick();
        dialog.findViewById(R.id.btn_roulettecreate_start).performClick();

        Idle.until(() -> server.lastCall("/room/game/roulette/create") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/game/roulette/create");
        assertEquals(me, call.l("roomId"));
        // No ticket count was picked, so the default sent is 0.
        assertEquals(0, call.i("ticketNum"));
        // Three is the number picked from the people popup above.
        assertEquals(3, call.i("maxPlayer"));
        // Tapping the owner row before start is what makes includeOwner true.
        assertTrue(call.b("includeOwner"));
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog") == null, 5000);
        // The wheel is whatever fragment sits in the room's top layout once the create dialog has
        // gone.
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        // With the owner included, one of three places is taken at once, so the count reads 1/3.
        Idle.until(() -> "1/3".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);
        assertEquals(room.getString(R.string.go), text(wheel.getView(), R.id.btn_roulette_center));
        // The wheel fills the plate the fragment sizes to the screen.
        assertEquals(wheel.getView().findViewById(R.id.rl_roulette_inside_turn).getWidth(),
                wheel.getView().findViewById(R.id.rlv_roulette).getHeight());

        long guest = server.addUser("966", "500000302", "secret2", "Guest");
        // The guest joins from the server side, and the wheel must learn of it without any tap,
        // moving from 1/3 to 2/3.
        server.applyGame(guest, me, false, 0);
        Idle.until(() -> "2/3".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);

        wheel.getView().findViewById(R.id.btn_roulette_center).performClick();
        Idle.until(() -> server.lastCall("/room/game/roulette/start") != null, 5000);
        Idle.until(() -> room.getString(R.string.room_roulette_game_is_running).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The round notice spins the wheel to the player drawn out; the one left wins.
        Idle.until(() -> {
            // Each poll moves the shadow clock on 100 ms, so timed work tied to the system clock
            // can progress; without it the winner layout would never appear.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return wheel.getView().findViewById(R.id.rl_roulette_winnerlayout).getVisibility() == View.VISIBLE;
        }, 8000);
        assertEquals(room.getString(R.string.room_roulette_game_who_win), text(wheel.getView(), R.id.tv_roulette_winner_tip));
        // Two were seated and one was drawn out, leaving only the winner, so the count falls from
        // 2/3 to 1/3.
        assertEquals("1/3", text(wheel.getView(), R.id.tv_roulette_people));

        // The records list the game just played.
        wheel.getView().findViewById(R.id.btn_roulette_record).performClick();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RouletteRecordDialog") != null, 5000);
        RecyclerView records = room.getSupportFragmentManager().findFragmentByTag("RouletteRecordDialog").getView()
                .findViewById(R.id.rcv_rouletterecord_list);
        // Exactly one game has been played, so the list should hold one row.
        Idle.until(() -> records.getChildCount() == 1, 5000);
        synchronized (server) {
            // The record text is built from the game id the server stored for this room.
            assertEquals("game " + server.room(me).roulette.get("gameId"), text(records.getChildAt(0), R.id.tv_item_rouletterecord_message));
        }
    }

    @Test
    public void ticketsForTheOwnersPlaceAreBoughtWithCoinsAndNoCoinsOffersARecharge() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        openRoulette(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog") != null, 5000);
        View dialog = room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog").getView();
        // Ten tickets are picked, which the server refuses while the owner holds none.
        pick(dialog.findViewById(R.id.rrl_roulettecreate_ticket_select), 10);
        dialog.findViewById(R.id.ll_roulettecreate_roomer).performClick();

        // No tickets: the server refuses (10008) and the app offers to buy the missing ten.
        dialog.findViewById(R.id.btn_roulettecreate_start).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_spent_ticket_to_join)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        // No coins either (10009): a recharge offer, which opens the recharge screen.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.insufficient_golds_recharge_now)), 5000);
        // The purchase asks for exactly the ten tickets picked in the dialog.
        assertEquals(10, server.lastCall("/room/game/roulette/buyTicket").i("ticketNum"));
        Dialogs.click(room.getString(R.string.recharge));
        // Tapping recharge must start the recharge activity rather than buy anything.
        assertEquals(RechargeActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        synchronized (server) {
            // Both refusals leave the room with no roulette at all.
            assertNull(server.room(me).roulette);
        }

        // With 100 coins the ten tickets are bought and the game is made again at once.
        server.setCoins(me, 100);
        // Start is tapped again in the same dialog, and this time the confirmation leads to a
        // purchase and then a created game.
        dialog.findViewById(R.id.btn_roulettecreate_start).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_spent_ticket_to_join)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        // No people count was picked, so the default of two applies with the owner already seated:
        // 1/2.
        Idle.until(() -> wheel.getView() != null && "1/2".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);
        assertEquals("10", text(wheel.getView(), R.id.tv_roulette_reward));
        assertEquals("10", text(wheel.getView(), R.id.tv_roulette_needticketnum));
        // Ten tickets took all 100 coins in this setup.
        assertEquals(0, server.coins(me));
    }

    @Test
    public void aGuestIsToldWhenNoRouletteWasCreated() {
        // Another user owns the room, so the signed-in user enters as a guest.
        long owner = server.addUser("966", "500000303", "secret3", "Host");
        synchronized (server) {
            server.room(owner).gameConfig.put("rouletteType", 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        openRoulette(room);
        // Opening the roulette in a room without a game shows this toast instead of any dialog.
        Idle.until(() -> room.getString(R.string.room_roulette_no_created).equals(ShadowToast.getTextOfLatestToast()), 5000);
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        // Only the owner gets the create dialog and the rules button.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog"));
        // A guest does not see the rules button.
        assertEquals(View.GONE, wheel.getView().findViewById(R.id.btn_roulette_question).getVisibility());

        // Tapping the wheel to join says it again and asks the server nothing.
        ShadowToast.reset();
        wheel.getView().findViewById(R.id.btn_roulette_center).performClick();
        Idle.until(() -> room.getString(R.string.room_roulette_no_created).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The join is stopped in the app, so no apply request is ever recorded.
        assertNull(server.lastCall("/room/game/roulette/apply"));
    }

    @Test
    public void ownerClosesTheGameAfterConfirming() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        openRoulette(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog") != null, 5000);
        // Starting with nothing picked sends the defaults.
        room.getSupportFragmentManager().findFragmentByTag("RouletteCreateDialog").getView()
                .findViewById(R.id.btn_roulettecreate_start).performClick();
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        // The defaults are two places without the owner, so no one is seated: 0/2.
        Idle.until(() -> wheel.getView() != null && "0/2".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);

        wheel.getView().findViewById(R.id.btn_roulette_close).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_roulette_game_if_close)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> server.lastCall("/room/game/roulette/cancel") != null, 5000);
        // The cancel request names the same room the game was created in.
        assertEquals(server.lastCall("/room/game/roulette/create").l("roomId"), server.lastCall("/room/game/roulette/cancel").l("roomId"));
        synchronized (server) {
            // After the confirmed close, the server holds no roulette for the room.
            assertNull(server.room(me).roulette);
        }
    }

    @Test
    public void aGuestBuysTheTicketsToJoinAnotherOwnersRoulette() {
        long owner = server.addUser("966", "500000304", "secret4", "Host");
        synchronized (server) {
            server.room(owner).gameConfig.put("rouletteType", 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        // The owner creates the game on the server before the guest opens the roulette, with two
        // places at ten tickets each and the owner not seated.
        server.ownGame(owner, false, "create", "maxPlayer", 2, "ticketNum", 10, "includeOwner", false);
        server.setCoins(me, 100);
        openRoulette(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) != null, 5000);
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        Idle.until(() -> wheel.getView() != null && "0/2".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);
        // An unseated guest sees join on the center button.
        assertEquals(room.getString(R.string.join), text(wheel.getView(), R.id.btn_roulette_center));

        // No tickets (10008): the app offers to buy the ten, then joins with them.
        wheel.getView().findViewById(R.id.btn_roulette_center).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_spent_ticket_to_join)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> room.getString(R.string.room_roulette_join_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(10, server.lastCall("/room/game/roulette/buyTicket").i("ticketNum"));
        // The guest's 100 coins all went on the ten tickets bought for the place.
        assertEquals(0, server.coins(me));
        Idle.until(() -> "1/2".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);
        assertEquals("10", text(wheel.getView(), R.id.tv_roulette_reward));
        // Once seated, the center button turns into cancel.
        assertEquals(room.getString(R.string.cancel), text(wheel.getView(), R.id.btn_roulette_center));
    }

    @Test
    public void aSeatedGuestIsToldWhenTheOwnerClosesTheGame() {
        long owner = server.addUser("966", "500000305", "secret5", "Host");
        synchronized (server) {
            server.room(owner).gameConfig.put("rouletteType", 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        server.ownGame(owner, false, "create", "maxPlayer", 3, "ticketNum", 0, "includeOwner", true);
        // With the owner included and the guest added, two of three places are taken: 2/3.
        server.applyGame(me, owner, false, 0);
        openRoulette(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) != null, 5000);
        Fragment wheel = room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
        Idle.until(() -> wheel.getView() != null && "2/3".equals(text(wheel.getView(), R.id.tv_roulette_people)), 5000);

        // The owner cancels from the server side while the guest is watching.
        server.ownGame(owner, false, "cancel");
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_game_is_closed)), 5000);
        Dialogs.click(room.getString(R.string.close));
        // Closing the notice removes the game panel from the top layout.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) == null, 5000);
    }
}
