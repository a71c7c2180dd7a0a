package com.melnotia.maimai.tarot.roulette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.mika.alo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A tarot game played to its end, as a seated guest sees it.
 * Its rounds move the clock far on, so it runs in a JVM of its own, away from the other tarot tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RouletteManagerGuestTest extends TarotRoom {

    @Test
    public void aSeatedGuestSeesEachLoserThenTheWinnerAndIsOfferedNoOtherGame() {
        long owner = server.addUser("966", "500000406", "secret6", "Host");
        synchronized (server) {
            server.room(owner).gameConfig.put("tarotConfig", 1);
        }
        ChatRoomActivity room = InRoom.enter(screens, owner);
        server.ownGame(owner, true, "create", "maxPlayer", 3, "includeOwner", true);
        server.applyGame(server.addUser("966", "500000407", "secret7", "Guest"), owner, true, 2);
        Fragment panel = openTarot(room);
        Idle.until(() -> "2/3".equals(people(panel)), 5000);
        seat(panel, 2).performClick();
        Idle.until(() -> "3/3".equals(people(panel)), 5000);
        server.ownGame(owner, true, "start");

        // Three players: the first one drawn is shown out, then the last round has a winner.
        DialogFragment loser = playUntil(room, "TarotLoserDialog");
        String out = ((TextView) loser.getView().findViewById(R.id.tv_tarot_loser_name)).getText().toString();
        DialogFragment winner = playUntil(room, "TarotWinnerDialog");
        String won;
        synchronized (server) {
            won = (String) ((Map<?, ?>) server.room(owner).tarot.get("winner")).get("nickname");
        }
        assertEquals(won + " is the winner",
                ((TextView) winner.getView().findViewById(R.id.tv_tarot_winner_name)).getText().toString());
        List<String> others = new ArrayList<>(Arrays.asList("Host", "Guest", "Owner"));
        others.remove(won);
        assertTrue(out, out.equals(others.get(0) + " was eliminated") || out.equals(others.get(1) + " was eliminated"));
        assertFalse(loser.isVisible());
        assertEquals("1/3", people(panel));

        // Only the owner is asked about another game.
        winner.dismiss();
        Idle.until(() -> !winner.isAdded(), 5000);
        assertFalse(Dialogs.shows(room.getString(R.string.room_roulette_game_want_more)));
    }
}
