/*
 * Covers notify 1103 as the app sees it: the owner seating the user, which raises an invitation
 * dialog, and the owner taking them off again. Setup signs a user in and adds a room owner on the
 * backend. invited() enters the owner's room and has the backend seat the user at index 2, the
 * third seat view. The tests then accept, leave or get removed, and check the seat's nickname, the
 * mic controls, ChatRoomHelper's seat flag and the seat update call.
 */
package com.melnotia.maimai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;
import com.yy.yylivesdk4cloud.ThunderAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** Answering the owner's invitation to a seat, or a removal from it (notify 1103). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomSeatNotifyTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000041", "Me");
        server = BackendServer.get();
        // InRoom.enter is later given this uid to reach the owner's room.
        owner = server.addUser("966", "500000042", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static CharSequence nick(ChatRoomActivity room, int seat) {
        // Seat views are found by id, and each holds its own chat_room_nick view.
        return ((TextView) room.findViewById(seat).findViewById(R.id.chat_room_nick)).getText();
    }

    /** The owner seats the user on the third seat; the invitation shows. */
    private ChatRoomActivity invited() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        // Seat index 2 is shown by view_chat_seat_3, so indexes count from zero.
        server.seat(owner, owner, me, 2);
        Idle.until(() -> Dialogs.shows(room.getString(R.string.you_have_been_invited_take_the_seat)), 5000);
        assertTrue(Dialogs.shows(room.getString(R.string.leave_the_seat)));
        // The seat already shows the user's name while the invitation is still unanswered.
        Idle.until(() -> "Me".contentEquals(nick(room, R.id.view_chat_seat_3)), 5000);
        return room;
    }

    @Test
    public void takesTheInvitationAndTalks() {
        ChatRoomActivity room = invited();
        Dialogs.click(room.getString(R.string.chat));

        Idle.until(() -> room.findViewById(R.id.emotion_mic_layout).isShown(), 5000);
        // After accepting, the mic icon is built from the open-mic drawable.
        assertEquals(R.drawable.ic_chat_room_mic_open, shadowOf(((ImageView) room.findViewById(R.id.emotion_mic)).getDrawable()).getCreatedFromResId());
        assertTrue(ChatRoomHelper.isUserOnSeat());
        // The voice engine publishes the microphone.
        Idle.until(() -> ThunderAPI.sharedInstance().getPublisher().getMicVolume() > 0, 5000);
    }

    @Test
    public void leavesAnInvitedSeatAndIsToldOfARemoval() {
        ChatRoomActivity room = invited();
        Dialogs.click(room.getString(R.string.leave_the_seat));
        // Leaving is reported to the backend through the seat member update, with state 0.
        Idle.until(() -> server.lastCall("/room/seat/member/update") != null, 5000);
        assertEquals(0, server.lastCall("/room/seat/member/update").i("state"));
        // The nickname leaves the third seat only after that update.
        Idle.until(() -> !"Me".contentEquals(nick(room, R.id.view_chat_seat_3)), 5000);
        assertFalse(ChatRoomHelper.isUserOnSeat());

        // Seated again, then taken off by the owner: the app says so and closes the mic.
        server.seat(owner, owner, me, 2);
        Idle.until(() -> Dialogs.shows(room.getString(R.string.you_have_been_invited_take_the_seat)), 5000);
        Dialogs.click(room.getString(R.string.chat));
        Idle.until(() -> room.findViewById(R.id.emotion_mic_layout).isShown(), 5000);
        // Seat -1 takes the user off the seat.
        server.seat(owner, owner, me, -1);
        Idle.until(() -> Dialogs.shows(room.getString(R.string.you_have_been_removed_seat)), 5000);
        // A removal hides the mic controls as well as showing its notice.
        Idle.until(() -> !room.findViewById(R.id.emotion_mic_layout).isShown(), 5000);
        assertFalse("Me".contentEquals(nick(room, R.id.view_chat_seat_3)));
    }
}
