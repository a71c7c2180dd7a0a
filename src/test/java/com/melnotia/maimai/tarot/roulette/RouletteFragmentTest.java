/*
 * Robolectric tests that drive a room's tarot game, taking screens, server, me and the helpers
 * openTarot, people, seat and list from TarotRoom. Games are created through the tarot create
 * dialog or on the server, and players are seated either with applyGame or by tapping seats on the
 * panel. Each test checks the requests the server recorded along with the panel's player count,
 * buttons, toasts and dialogs. Room state on the server is touched only inside synchronized
 * (server) blocks.
 */
package com.melnotia.maimai.tarot.roulette;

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
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The tarot game of a room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RouletteFragmentTest extends TarotRoom {

    @Test
    public void ownerCreatesATarotGameAndStartsItOnceASecondPlayerSits() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        Fragment panel = openTarot(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") != null, 5000);
        View dialog = room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").getView();
        dialog.findViewById(R.id.tarot_rrl_create_people_select).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_popwin_select_num);
        // The second item in the list is what makes maxPlayer 3, as the create request shows.
        list.performItemClick(null, 1, 1);
        // This owner-row id is the same one the roulette create dialog uses, and tapping it makes
        // includeOwner true.
        dialog.findViewById(R.id.ll_roulettecreate_roomer).performClick();
        dialog.findViewById(R.id.tarot_btn_create_start).performClick();

        Idle.until(() -> server.lastCall("/room/game/tarot/create") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/game/tarot/create");
        assertEquals(me, call.l("roomId"));
        assertEquals(3, call.i("maxPlayer"));
        assertTrue(call.b("includeOwner"));
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") == null, 5000);
        Idle.until(() -> "1/3".equals(people(panel)), 5000);
        // The owner sees the start button once the game exists.
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.btn_tarot_begin_game).getVisibility());

        long guest = server.addUser("966", "500000402", "secret2", "Guest");
        // The trailing number is the seat the guest takes, counting from 1.
        server.applyGame(guest, me, true, 2);
        Idle.until(() -> "2/3".equals(people(panel)), 5000);

        panel.getView().findViewById(R.id.btn_tarot_begin_game).performClick();
        // Starting asks for confirmation before the start request is sent.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.tarot_if_start_now)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> server.lastCall("/room/game/tarot/start") != null, 5000);
        Idle.until(() -> room.getString(R.string.room_roulette_game_is_running).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The first round's notice puts the panel in play: no more start or close.
        Idle.until(() -> panel.getView().findViewById(R.id.btn_tarot_begin_game).getVisibility() == View.GONE, 5000);
        // The end button is hidden once play has begun, as well as the start button.
        assertEquals(View.GONE, panel.getView().findViewById(R.id.btn_tarot_end_game).getVisibility());

        // The records list the game.
        panel.getView().findViewById(R.id.btn_tarot_record).performClick();
        RecyclerView records = list(room, "TarotRecordDialog", R.id.rcv_rouletterecord_list);
        synchronized (server) {
            // The record row's text is built from the game id the server keeps for the room.
            assertEquals("game " + server.room(me).tarot.get("gameId"),
                    ((TextView) records.getChildAt(0).findViewById(R.id.tv_item_rouletterecord_message)).getText().toString());
        }
    }

    @Test
    public void seatsAreTakenAndLeftByTappingThemAndOthersSeatsAreNotTouched() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        Fragment panel = openTarot(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") != null, 5000);
        room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").getView()
                .findViewById(R.id.tarot_btn_create_start).performClick();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") == null, 5000);
        // Defaults give two places without the owner: 0/2.
        Idle.until(() -> "0/2".equals(people(panel)), 5000);
        long guest = server.addUser("966", "500000403", "secret3", "Guest");
        // The guest takes seat 1, which is panel index 0.
        server.applyGame(guest, me, true, 1);
        Idle.until(() -> "1/2".equals(people(panel)), 5000);

        // Another player's seat asks nothing of the server; an empty one is taken (numbered from 1 there).
        seat(panel, 0).performClick();
        // Panel index 4 is seat 5, the number the apply request carries.
        seat(panel, 4).performClick();
        Idle.until(() -> server.lastCall("/room/game/tarot/apply") != null, 5000);
        // Every recorded call is counted, so a request from the tap on the guest's seat would make
        // this two.
        assertEquals(1, server.calls().stream().filter(c -> c.path.equals("/room/game/tarot/apply")).count());
        assertEquals(5, server.lastCall("/room/game/tarot/apply").i("seat"));
        Idle.until(() -> "2/2".equals(people(panel)), 5000);
        // The taken seat now shows the signed-in user's name.
        assertEquals("Owner", ((TextView) seat(panel, 4).findViewById(R.id.tv_item_hamster_name)).getText().toString());

        // One's own seat is left after confirming.
        seat(panel, 4).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_roulette_game_if_exit)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> server.lastCall("/room/game/tarot/quit") != null, 5000);
        // Leaving names the same seat 5 that was taken.
        assertEquals(5, server.lastCall("/room/game/tarot/quit").i("seat"));
        Idle.until(() -> "1/2".equals(people(panel)), 5000);
        // The quit ends with a success toast.
        Idle.until(() -> room.getString(R.string.succeed).equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void ownerCancelsTheGameAfterConfirming() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        Fragment panel = openTarot(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") != null, 5000);
        room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").getView()
                .findViewById(R.id.tarot_btn_create_start).performClick();
        Idle.until(() -> "0/2".equals(people(panel)), 5000);

        // Only the owner can tap end game, and it first asks for confirmation.
        panel.getView().findViewById(R.id.btn_tarot_end_game).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_roulette_game_if_close)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> server.lastCall("/room/game/tarot/cancel") != null, 5000);
        // The panel is removed from the top layout once the cancel is sent.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) == null, 5000);
        synchronized (server) {
            assertNull(server.room(me).tarot);
        }
    }

    @Test
    public void aGuestIsToldWhenNoTarotGameWasCreated() {
        long owner = server.addUser("966", "500000404", "secret4", "Host");
        synchronized (server) {
            // The tarot game is turned on by this key, as in the other tests that set it for
            // another owner's room.
            server.room(owner).gameConfig.put("tarotConfig", 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        Fragment panel = openTarot(room);
        Idle.until(() -> room.getString(R.string.room_roulette_no_created).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog"));
        // A guest with no game to join does not get the start button.
        assertEquals(View.GONE, panel.getView().findViewById(R.id.btn_tarot_begin_game).getVisibility());

        // The gift pack still shows the gifts a winner may get, as the server lists them.
        panel.getView().findViewById(R.id.btn_roulette_question).performClick();
        RecyclerView gifts = list(room, "TarotGiftpackDialog", R.id.rcv_giftpack_list);
        synchronized (server) {
            // The first row must show the name of the first gift in the server's state.
            assertEquals(server.state().gifts.get(0).get("giftName"),
                    ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_item_giftpack_name)).getText().toString());
        }
    }
}
