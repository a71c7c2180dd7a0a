/*
 * Drives a chat room screen at a fixed 360 by 800 dp size through taps on seats, checking both the
 * menu items shown and the requests the local backend records. setUp signs in the room owner and
 * registers a second user on the backend. Each test enters a room, seats users through the
 * backend, and then polls the seat views until the change shows. The open helper must run before
 * every menu click, because items can only be clicked once the dialog offers them. tearDown closes
 * every screen opened through the shared Screens instance.
 */
package com.melnotia.maimai.module.chatroom.widge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.module.chatroom.dialog.GuestRoomUserListDialog;
import com.melnotia.maimai.testing.Dialogs;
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

/** The owner manages the room's seats from a seat's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatSeatViewTest {

    /**
     * Records each screen a test opens so that tearDown can close all of them.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    /**
     * me is the signed-in user, whose room most tests enter; guest is seated in that room, or in
     * the last test owns the room that me visits.
     */
    private long me;
    private long guest;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000031", "Owner");
        server = BackendServer.get();
        // The guest exists only on the backend until a test seats it with server.seat.
        guest = server.addUser("966", "500000032", "secret2", "Guest");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Tests poll this text to learn when a seating or a kick has reached the view.
     */
    private static CharSequence nick(ChatSeatView seat) {
        return ((TextView) seat.findViewById(R.id.chat_room_nick)).getText();
    }

    private static int avatar(ChatSeatView seat) {
        // Compares avatars by the resource id the drawable was created from, through the
        // Robolectric shadow, so a test can check for R.drawable.ic_chat_room_seat_lock without
        // inspecting pixels.
        return shadowOf(((ImageView) seat.findViewById(R.id.chat_room_avatar)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the seat's avatar and waits for its menu to offer the item. */
    private static void open(ChatRoomActivity room, ChatSeatView seat, int item) {
        // Runs before every avatar tap, both here and in the locked-seat case below.
        InRoom.pause();
        seat.findViewById(R.id.chat_room_avatar).performClick();
        // Waits for the label the caller is about to click rather than for the dialog itself,
        // allowing up to 5000 ms.
        Idle.until(() -> Dialogs.shows(room.getString(item)), 5000);
    }

    @Test
    public void mutesUnmutesAndKicksASeatedGuest() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        ChatSeatView seat = room.findViewById(R.id.view_chat_seat_1);
        // Server seat 0 appears on view_chat_seat_1. The lock test shows the same offset of one,
        // where view_chat_seat_2 is sent as iSeatId 1.
        server.seat(me, guest, guest, 0);
        Idle.until(() -> "Guest".contentEquals(nick(seat)), 5000);
        // A freshly seated guest shows no mute indicator.
        assertTrue(seat.findViewById(R.id.chat_room_mic).getVisibility() != View.VISIBLE);

        open(room, seat, R.string.room_mute_the_mic);
        Dialogs.click(room.getString(R.string.room_mute_the_mic));
        // Muting sends two requests, one for the member and one for the seat, so the test waits
        // for both before asserting.
        Idle.until(() -> server.lastCall("/room/member/mic/update") != null && server.lastCall("/room/seat/state/update") != null, 5000);
        // After a mute, the member's eState is 1, and the seat's eMIC is 1 while its eState stays
        // 0. Unmuting below sets both mic fields back to 0.
        assertEquals(guest, server.lastCall("/room/member/mic/update").l("lTid"));
        assertEquals(1, server.lastCall("/room/member/mic/update").i("eState"));
        assertEquals(1, server.lastCall("/room/seat/state/update").i("eMIC"));
        assertEquals(0, server.lastCall("/room/seat/state/update").i("eState"));
        Idle.until(() -> seat.findViewById(R.id.chat_room_mic).getVisibility() == View.VISIBLE, 5000);

        // Now the menu offers to open the mic again.
        open(room, seat, R.string.room_free_the_mic);
        // Once the seat is muted, the menu offers unmute in place of mute.
        assertFalse(Dialogs.shows(room.getString(R.string.room_mute_the_mic)));
        Dialogs.click(room.getString(R.string.room_free_the_mic));
        Idle.until(() -> seat.findViewById(R.id.chat_room_mic).getVisibility() != View.VISIBLE, 5000);
        assertEquals(0, server.lastCall("/room/member/mic/update").i("eState"));
        assertEquals(0, server.lastCall("/room/seat/state/update").i("eMIC"));

        open(room, seat, R.string.kick_out);
        Dialogs.click(room.getString(R.string.kick_out));
        // The kick is detected by the nickname leaving the seat.
        Idle.until(() -> !"Guest".contentEquals(nick(seat)), 5000);
        assertEquals(guest, server.lastCall("/room/member/kick").l("lTid"));
        // Reads backend state while holding the server's lock, as every direct state access in
        // these tests does.
        synchronized (server) {
            // A kick both records the guest as kicked and removes them from the room's members.
            assertTrue(server.state().rooms.get(me).kicked.contains(guest));
            assertFalse(server.state().rooms.get(me).members.contains(guest));
        }
    }

    @Test
    public void locksAndUnlocksAnEmptySeat() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        ChatSeatView seat = room.findViewById(R.id.view_chat_seat_2);
        // The owner gets no "use the mic" on an empty seat, only its management.
        open(room, seat, R.string.room_lock_the_mic);
        assertFalse(Dialogs.shows(room.getString(R.string.use_the_mic)));
        Dialogs.click(room.getString(R.string.room_lock_the_mic));
        Idle.until(() -> server.lastCall("/room/seat/state/update") != null, 5000);
        // view_chat_seat_2 is sent as iSeatId 1. Locking sends eState 1 and unlocking sends eState
        // 0.
        assertEquals(1, server.lastCall("/room/seat/state/update").i("iSeatId"));
        assertEquals(1, server.lastCall("/room/seat/state/update").i("eState"));
        // A locked seat shows the lock drawable in place of an avatar.
        Idle.until(() -> avatar(seat) == R.drawable.ic_chat_room_seat_lock, 5000);

        open(room, seat, R.string.room_unlock_the_mic);
        Dialogs.click(room.getString(R.string.room_unlock_the_mic));
        Idle.until(() -> avatar(seat) != R.drawable.ic_chat_room_seat_lock, 5000);
        assertEquals(0, server.lastCall("/room/seat/state/update").i("eState"));
    }

    @Test
    public void invitesAMemberToTheMicInAMatchRoom() {
        // A third user is needed so that someone is left off the seats for the invite list to
        // offer.
        long other = server.addUser("966", "500000033", "secret3", "Other");
        synchronized (server) {
            // The template is changed before addRoom and before the room is entered, so the room
            // info the app loads already carries it.
            server.room(me).info.template = 2;
        }
        server.addRoom(me, "Owner", other);
        ChatRoomActivity room = InRoom.enter(screens, me);
        ChatSeatView seat = room.findViewById(R.id.view_chat_seat_1);
        server.seat(me, guest, guest, 0);
        Idle.until(() -> "Guest".contentEquals(nick(seat)), 5000);

        open(room, seat, R.string.invite_use_the_mic);
        Dialogs.click(room.getString(R.string.invite_use_the_mic));
        // The list offers the members off the seats, without the owner.
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag("ChatRoomSitDialog") != null, 5000);
        // The list dialog is found by the fragment tag it was shown under.
        GuestRoomUserListDialog list = (GuestRoomUserListDialog) room.getSupportFragmentManager().findFragmentByTag("ChatRoomSitDialog");
        ListView users = list.getView().findViewById(R.id.chat_room_user_list);
        // Exactly one row is expected: the guest is seated and the owner is left out, which leaves
        // only the other user.
        Idle.until(() -> users.getChildCount() == 1, 5000);
        assertEquals("Other", ((TextView) users.getChildAt(0).findViewById(R.id.chat_room_list_users_tv)).getText().toString());

        // Clicking the row's item layout sends the invitation.
        users.getChildAt(0).findViewById(R.id.chat_room_list_item_ll).performClick();
        Idle.until(() -> server.lastCall("/room/seat/member/update") != null, 5000);
        assertEquals(other, server.lastCall("/room/seat/member/update").l("lTid"));
        // The invitation targets seat id 0, which the guest already holds, and is sent with state
        // 1.
        assertEquals(0, server.lastCall("/room/seat/member/update").i("iSeatId"));
        assertEquals(1, server.lastCall("/room/seat/member/update").i("state"));
        // The list dialog is dismissed once a user is picked.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("ChatRoomSitDialog"));
        // The seat is taken, so the stand-in refuses the invitation and the app says so.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(room.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorGetsNoManagementAndNoLockedSeat() {
        // A third user is seated in the guest's room, so the visitor sees a seat held by someone
        // else.
        long third = server.addUser("966", "500000034", "secret4", "Third");
        synchronized (server) {
            // Seat index 1 of the guest's room is set to eState 1 before entering, so
            // view_chat_seat_2 loads already locked.
            server.room(guest).info.mSeatInfos.get(1).eState = 1;
        }
        // Enters the guest's room while signed in as me, so me is a visitor there.
        ChatRoomActivity room = InRoom.enter(screens, guest);
        ChatSeatView taken = room.findViewById(R.id.view_chat_seat_1);
        server.seat(guest, third, third, 0);
        Idle.until(() -> "Third".contentEquals(nick(taken)), 5000);

        // Someone else's seat: profile, gift and report, but no kick, lock or mute.
        open(room, taken, R.string.report);
        assertFalse(Dialogs.shows(room.getString(R.string.kick_out)));
        assertFalse(Dialogs.shows(room.getString(R.string.room_lock_the_mic)));
        assertFalse(Dialogs.shows(room.getString(R.string.room_mute_the_mic)));
        // Closes the menu with cancel before the next tap.
        Dialogs.click(room.getString(R.string.cancel));

        // A locked seat only says so.
        ChatSeatView locked = room.findViewById(R.id.view_chat_seat_2);
        // The lock icon is already shown, since the seat was locked before the room was entered.
        assertEquals(R.drawable.ic_chat_room_seat_lock, avatar(locked));
        InRoom.pause();
        locked.findViewById(R.id.chat_room_avatar).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(room.getString(R.string.room_mic_locked), ShadowToast.getTextOfLatestToast());
        // Tapping a locked seat sends neither seat request; the only result is the toast.
        assertNull(server.lastCall("/room/seat/member/update"));
        assertNull(server.lastCall("/room/seat/state/update"));
    }
}
