package com.melnotia.maimai.tarot.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tarot game played to its end, as its owner sees it.
 * Its rounds move the clock far on, so it runs in a JVM of its own, away from the other tarot tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RouletteManagerTest extends TarotRoom {

    @Test
    public void theLastRoundShowsTheWinnerAndOffersTheOwnerAnotherGame() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        Fragment panel = openTarot(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") != null, 5000);
        room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").getView()
                .findViewById(R.id.ll_roulettecreate_roomer).performClick();
        room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").getView()
                .findViewById(R.id.tarot_btn_create_start).performClick();
        // The create answer, once shown, no longer overwrites the seat pushed next.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") == null, 5000);
        Idle.until(() -> "1/2".equals(people(panel)), 5000);
        server.applyGame(server.addUser("966", "500000405", "secret5", "Guest"), me, true, 2);
        Idle.until(() -> "2/2".equals(people(panel)), 5000);
        panel.getView().findViewById(R.id.btn_tarot_begin_game).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.tarot_if_start_now)), 5000);
        Dialogs.click(room.getString(R.string.ok));

        // Two players: the one drawn breaks and the other wins at once, with no loser shown.
        DialogFragment winner = playUntil(room, "TarotWinnerDialog");
        assertNull(room.getSupportFragmentManager().findFragmentByTag("TarotLoserDialog"));
        assertEquals("1/2", people(panel));
        boolean iWon;
        synchronized (server) {
            iWon = (Long) ((java.util.Map<?, ?>) server.room(me).tarot.get("winner")).get("uid") == me;
        }
        // No gift was won: the winner is told so; others see the plain card.
        assertEquals(iWon ? View.VISIBLE : View.GONE, winner.getView().findViewById(R.id.tv_tarot_winner_center_tip).getVisibility());

        // Closing it offers the owner another game, which opens the create dialog again.
        winner.dismiss();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.room_roulette_game_want_more)), 5000);
        Dialogs.click(room.getString(R.string.ok));
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog") != null
                && room.getSupportFragmentManager().findFragmentByTag("TarotCreateDialog").isVisible(), 5000);
    }
}
