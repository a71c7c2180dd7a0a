/*
 * Checks mora throws from the room's expression panel, which only a seated user can reach.
 * seated() taps the first seat's avatar to sit; open() taps the bottom expression button and waits
 * for the SeatExpressionDialog fragment; pick() taps a cell on the panel's first page. One test
 * follows a throw to the /room/games/singleRand call and the seat's expression view. The other
 * removes the user while the panel is open and checks the server's refusal toast and that no 1200
 * push went out.
 */
package com.melnotia.maimai.chatinput.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.widge.ChatSeatView;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Playing mora (a hand game) on one's seat from the room's expression button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ExpressionDialogFragmentTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000061", "Me");
        server = BackendServer.get();
        owner = server.addUser("966", "500000062", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Enters the owner's room and sits on its first seat. */
    private ChatSeatView seated(ChatRoomActivity room) {
        ChatSeatView seat = room.findViewById(R.id.view_chat_seat_1);
        InRoom.pause();
        seat.findViewById(R.id.chat_room_avatar).performClick();
        // Both conditions must hold: the seat shows the user, and the expression button appears,
        // which only a seated user has.
        Idle.until(() -> "Me".contentEquals(((TextView) seat.findViewById(R.id.chat_room_nick)).getText())
                && room.findViewById(R.id.emotion_expression).isShown(), 5000);
        return seat;
    }

    /** Opens the expression panel from the bottom bar. */
    private static ExpressionDialogFragment open(ChatRoomActivity room) {
        InRoom.pause();
        room.findViewById(R.id.emotion_expression).performClick();
        // The panel appears under this tag some time after the tap, so the fragment manager is
        // polled.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("SeatExpressionDialog") != null, 5000);
        return (ExpressionDialogFragment) room.getSupportFragmentManager().findFragmentByTag("SeatExpressionDialog");
    }

    /** Taps the expression at that place of the panel's first page. */
    private static void pick(ExpressionDialogFragment panel, int index) {
        ViewPager pages = panel.getView().findViewById(R.id.fragment_chat_vp);
        // The pager's first child is the grid of page one. Its cells exist only after layout, so
        // the wait lasts until the wanted index is there.
        Idle.until(() -> pages.getChildCount() > 0 && ((AdapterView<?>) pages.getChildAt(0)).getChildCount() > index, 5000);
        AdapterView<?> grid = (AdapterView<?>) pages.getChildAt(0);
        // Position and id are both passed as the index.
        grid.performItemClick(grid.getChildAt(index), index, index);
    }

    @Test
    public void playsMoraOnTheSeat() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        ChatSeatView seat = seated(room);
        // Cell 1 is sent as emoji 4 of game type 4, as the assertions below check.
        pick(open(room), 1);

        Idle.until(() -> server.lastCall("/room/games/singleRand") != null, 5000);
        BackendServer.Call call = server.lastCall("/room/games/singleRand");
        assertEquals(4, call.i("eType"));
        assertEquals(4, call.i("iEmojiId"));
        // The room id in the call equals the owner's uid.
        assertEquals(owner, call.l("lRoomId"));
        // The panel dismisses itself once the throw is sent.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("SeatExpressionDialog"));
        // The server's hand (notify 1200) plays on the thrower's seat; the seat shows a hand of 0-2 only.
        Idle.until(() -> seat.findViewById(R.id.chat_room_expression).getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void onlyASeatedUserThrows() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        // A visitor has no expression button.
        assertFalse(room.findViewById(R.id.emotion_expression).isShown());

        // Taken off the seat while the panel is open: the server refuses the throw (119).
        seated(room);
        ExpressionDialogFragment panel = open(room);
        // Only the bottom button hides when the seat is lost; the panel already open stays.
        server.seat(owner, owner, me, -1);
        Idle.until(() -> !room.findViewById(R.id.emotion_expression).isShown(), 5000);
        // The panel still sends the throw, and the server refuses it with 119, shown as the toast
        // saying no one is on the seat.
        pick(panel, 0);
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(room.getString(R.string.room_noone_in_the_seat), ShadowToast.getTextOfLatestToast());
        // The refused throw produces no push of notify 1200.
        assertFalse(server.pushes().stream().anyMatch(p -> p.contains(" 1200 ")));
    }
}
