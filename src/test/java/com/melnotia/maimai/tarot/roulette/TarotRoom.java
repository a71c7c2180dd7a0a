package com.melnotia.maimai.tarot.roulette;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.tarot.widget.TarotItemView;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendServer;

/**
 * The tarot tests' start: the owner signed in, with the tarot as the room's only game, and the
 * panel's parts they look at.
 */
abstract class TarotRoom {

    final Screens screens = new Screens();
    BackendServer server;
    long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000401", "Owner");
        server = BackendServer.get();
        synchronized (server) {
            server.room(me).gameConfig.put("tarotConfig", 1);
        }
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opens the tarot from the room's more-games button, as its only game. */
    static Fragment openTarot(ChatRoomActivity room) {
        InRoom.openOnlyGame(room);
        Idle.until(() -> room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout) != null, 5000);
        return room.getSupportFragmentManager().findFragmentById(R.id.fl_room_toplayout);
    }

    static String people(Fragment panel) {
        return ((TextView) panel.getView().findViewById(R.id.tv_roulette_people)).getText().toString();
    }

    /** The panel's seat at that place (from 0). */
    static TarotItemView seat(Fragment panel, int index) {
        return (TarotItemView) ((ViewGroup) panel.getView().findViewById(R.id.hlv_hamster)).getChildAt(index);
    }

    /** The list of the dialog with that tag, once it shows rows. */
    static RecyclerView list(ChatRoomActivity room, String tag, int id) {
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        RecyclerView list = room.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
        Idle.until(() -> list.getChildCount() > 0, 5000);
        return list;
    }

    /**
     * Lets the round animations run until the dialog with that tag shows, in small steps of the
     * clock so that the IM socket's ping answers keep up with it.
     */
    static DialogFragment playUntil(ChatRoomActivity room, String tag) {
        Idle.until(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            Fragment shown = room.getSupportFragmentManager().findFragmentByTag(tag);
            return shown != null && shown.isVisible();
        }, 20000);
        return (DialogFragment) room.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
